/*
 * Posted from RecordSession's onSeek callback, it sets the drawer's source size to the captured
 * frame size and then recomputes the drawer's sizes.
 */
package app.media.export;

import android.util.Size;

public final class SizeUpdater implements Runnable {
    public final MergeVideoDrawer session;
    public final int width;
    public final int height;

    public SizeUpdater(MergeVideoDrawer session, int width, int height) {
        this.session = session;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        session.sourceSize = new Size(width, height);
        session.refreshSizes();
    }
}
