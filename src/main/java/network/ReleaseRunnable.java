package network;

import app.media.export.CompareVideoDrawer;

/**
 * Runnable whose kind picks the owner and the action; kind 2 tears a compare drawer down on its
 * GL thread.
 */
public final class ReleaseRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ReleaseRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Every kind, not just 2, releases a compare drawer, so target must be a
            // CompareVideoDrawer or the cast throws.
            default:
                CompareVideoDrawer.releaseAll((CompareVideoDrawer) target);
                return;
        }
    }
}
