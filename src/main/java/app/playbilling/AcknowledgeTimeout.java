package app.playbilling;

import com.android.billingclient.api.f_2;

/**
 * Runs when an acknowledge request times out: the listener gets the timeout result.
 */
public final class AcknowledgeTimeout implements Runnable {
    public final AcknowledgeListener listener;
    public final int kind;

    public AcknowledgeTimeout(AcknowledgeListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The same fixed f_2.l result for every timeout; ConsumeTimeout uses it too.
        listener.onAcknowledged(f_2.l);
    }
}
