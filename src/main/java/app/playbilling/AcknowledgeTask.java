package app.playbilling;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

/**
 * The acknowledge request run on the client's executor; the result goes to the listener on the
 * client's handler.
 */
public final class AcknowledgeTask implements Callable<Void> {
    public final BillingClientImpl client;
    public final AcknowledgeParams params;
    public final AcknowledgeListener listener;

    public AcknowledgeTask(BillingClientImpl client, AcknowledgeParams params, AcknowledgeListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        // Blocking call, run on the executor thread rather than the main thread.
        final BillingResult result = client.acknowledgePurchase(params.purchaseToken);
        // The listener is reached through what Q() returns, not called directly on this thread.
        client.Q().post(() -> listener.onAcknowledged(result));
        return null;
    }
}
