package gb;

import app.feedback.FeedbackClient;

import ib.ResultCallback;

/**
 * Reports whether ending the bout reached the server.
 */
public final class BoutEndCallback implements FeedbackClient.ResultListener {
    public final ResultCallback callback;

    public BoutEndCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        callback.onResult(true);
    }

    @Override
    public final void onError(String message) {
        callback.onResult(false);
    }
}
