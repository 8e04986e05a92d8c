package app.media.export;

import android.util.Size;

/**
 * Runs on the preview's GL thread to set the source size back and recompute the viewport.
 */
public final class ViewportResizeTask implements Runnable {
    public final PreviewHost host;
    public final int width;
    public final int height;

    public ViewportResizeTask(PreviewHost host, int width, int height) {
        this.host = host;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The size is set before refreshTransform, so the viewport is computed from the new size.
        host.sourceSize = new Size(width, height);
        host.refreshTransform();
    }
}
