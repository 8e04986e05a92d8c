/*
 * A signal task of request type 17 that carries request details, ad request parameters and a
 * request id; fetchAsync wraps the task in a RequestTaskCall and returns the pending result of
 * submitting it to the TaskExecutor.
 */
package app.ads;

public final class RequestTask implements SignalTask {
    public final TaskExecutor client;
    public final RequestDetails requestInfo;
    public final AdRequestParams adRequest;
    public final String requestId;

    public RequestTask(TaskExecutor client, RequestDetails requestInfo, AdRequestParams adRequest, String requestId) {
        this.client = client;
        this.requestInfo = requestInfo;
        this.adRequest = adRequest;
        this.requestId = requestId;
    }

    @Override // app.ads.SignalTask
    public final int getRequestType() {
        return 17;
    }

    @Override // app.ads.SignalTask
    public final futures.PendingResult fetchAsync() {
        RequestTaskCall call = new RequestTaskCall(this);
        return client.submit(call);
    }
}
