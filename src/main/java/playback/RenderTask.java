package playback;

import app.media.export.PreviewHost;
import decoder.VideoPlayer;
import encoder.FrameEncoder;

/**
 * One playback action per type: 3 plays a preview host's video once through its range.
 */
public final class RenderTask implements Runnable {
    public final Object target;
    public final int type;

    public RenderTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 3:
            // Every type plays without looping, so target must be a PreviewHost.
            default:
                play((PreviewHost) target, false);
                break;
        }
    }

    /**
     * Starts decoding from the current time, or from the range start when the end was reached;
     * the audio sink that a pause released is made again.
     */
    public static void play(PreviewHost host, boolean loop) {
        VideoPlayer player = host.player;
        // Without a player there is nothing to play, and the call does nothing.
        if (player == null) {
            return;
        }
        // At or past the range end, playback restarts from the start; for example, time 5000 with
        // range 1000–5000 seeks to 1000.
        if (player.currentTime >= player.playback.rangeEnd) {
            player.seekSilently(player.playback.rangeStart);
        }
        // A new sink is made only when the video has audio and none is left.
        if (host.encoder == null && player.hasAudio()) {
            host.encoder = new FrameEncoder();
        }
        player.startForwardDecode(loop);
    }
}
