package teardown;

import app.media.export.PreviewHost;

/**
 * Redraws the preview host's current frame after its viewport changed.
 */
public final class StopTask implements Runnable {
    public final PreviewHost host;

    public StopTask(PreviewHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.updateTexture(true);
    }
}
