package clienttasks;

import app.thumb.ThumbClient;

/**
 * Runnable whose kind picks the owner and the action; kind 2 drops the thumbs an abandoned
 * client's range still holds, on the thumb executor.
 */
public final class ClientAbandonRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ClientAbandonRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind falls to default, so target must be a ThumbClient.AlignThumbRange, or the
        // cast throws ClassCastException.
        switch (kind) {
            default:
                ((ThumbClient.AlignThumbRange) target).clearThumbs();
                return;
        }
    }
}
