package layout;

import app.media.export.CompareVideoDrawer;

/**
 * Runnable whose kind picks the owner and the action; kind 5 lays a compare drawer's video out in
 * its new output size.
 */
public final class LayoutRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public LayoutRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                ((CompareVideoDrawer) target).updateViewport();
                return;
        }
    }
}
