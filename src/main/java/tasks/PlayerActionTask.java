package tasks;

import app.media.export.PreviewHost;
import decoder.VideoPlayer;

/**
 * One player action per type, run on the render thread: 2 moves a preview host's video back to the
 * start of its range.
 */
public final class PlayerActionTask implements Runnable {
    public final Object target;
    public final int type;

    public PlayerActionTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 2:
            default: {
                PreviewHost host = (PreviewHost) target;
                VideoPlayer player = host.player;
                // With no player yet the seek is skipped. The seek goes to rangeStart, not 0.
                if (player != null) {
                    host.seekTo(player.playback.rangeStart);
                }
                break;
            }
        }
    }
}
