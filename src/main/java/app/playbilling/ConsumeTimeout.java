package app.playbilling;

import com.android.billingclient.api.f_2;

/**
 * Runs when a consume request times out: the listener gets the timeout result and the token.
 */
public final class ConsumeTimeout implements Runnable {
    public final ConsumeListener listener;
    public final ConsumeParams params;
    public final int kind;

    public ConsumeTimeout(ConsumeListener listener, ConsumeParams params, int kind) {
        this.listener = listener;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Token taken from params, so a timeout can be matched to its request like a real result.
        listener.onConsumed(f_2.l, params.purchaseToken);
    }
}
