package app.playbilling;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

/**
 * The consume request run on the client's executor. The listener is told on this worker thread,
 * so a caller waiting for several consume results on the main thread (ConsumeHandler) is not
 * blocked by its own wait.
 */
public final class ConsumeTask implements Callable<Void> {
    public final BillingClientImpl client;
    public final ConsumeParams params;
    public final ConsumeListener listener;
    public final int kind;

    public ConsumeTask(BillingClientImpl client, ConsumeParams params, ConsumeListener listener, int kind) {
        this.client = client;
        this.params = params;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Void call() {
        // Blocking call on the executor thread.
        BillingResult result = client.consumePurchase(params.purchaseToken);
        // Called on this worker thread, so a listener that touches views must switch to the main
        // thread itself.
        listener.onConsumed(result, params.purchaseToken);
        return null;
    }
}
