package network;

import app.media.export.PreviewHost;

/**
 * One action per type: 2 releases a preview host (player, audio sink, GL passes) and ends its GL
 * thread.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int type;

    public TaskRunnable(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 2:
            // Every type lands here, so target must be a PreviewHost.
            default:
                PreviewHost host = (PreviewHost) target;
                host.releasePlayer();
                host.release();
                // The GL thread is quit last, after the player and passes, and nulling it keeps a
                // repeat run from quitting it twice.
                if (host.renderer != null) {
                    host.renderer.quit();
                    host.renderer = null;
                }
                break;
        }
    }
}
