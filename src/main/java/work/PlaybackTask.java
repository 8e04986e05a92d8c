package work;

import app.media.export.PreviewHost;
import decoder.VideoPlayer;

/**
 * One playback action per type, run on the render thread: 4 stops a preview host's decoding and
 * then runs the given callback.
 */
public final class PlaybackTask implements Runnable {
    public final Object target;
    public final Runnable callback;
    public final int type;

    public PlaybackTask(Object target, Runnable callback, int type) {
        this.target = target;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 4:
            // Every type, not only 4, takes this path and casts target to PreviewHost.
            default: {
                VideoPlayer player = ((PreviewHost) target).player;
                if (player != null) {
                    player.stopDecode();
                }
                // The callback runs after the stop and also when no player exists. A null callback
                // throws here.
                callback.run();
                break;
            }
        }
    }
}
