package layout;

import app.media.export.CompareVideoDrawer;

/**
 * Runnable whose kind picks the owner and the action; kind 5 lays a compare drawer's video out in
 * its new output size (the last case of app.sidesheet.MultiTaskRunnable, moved here).
 */
public final class LayoutRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public LayoutRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                // Any kind other than 0 to 4 ends up here.
                CompareVideoDrawer compareVideoDrawer = (CompareVideoDrawer) payload;
                compareVideoDrawer.updateViewport();
                break;

        }
    }
}
