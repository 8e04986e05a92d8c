/*
 * Sends a seek for the host's player to a per-player SeekThread. The thread and its Handler are
 * created on first use, and a FrameRenderTask with the time, exact flag and action is posted
 * there. Nothing happens when the host has no player.
 */
package app.media.export;

import android.os.Handler;
import android.os.HandlerThread;

import decoder.FrameRenderTask;
import decoder.VideoPlayer;

public final class SeekTask2 implements Runnable {
    public final PreviewHost owner;
    public final long time;
    public final boolean exact;
    public final Runnable action;

    @Override
    public final void run() {
        PreviewHost owner = this.owner;
        long time = this.time;
        boolean exact = this.exact;
        Runnable action = this.action;

        VideoPlayer player = owner.player;
        if (player != null) {
            // Locking the player stops two concurrent seeks from each creating a thread.
            synchronized (player) {
                if (player.looperHandler == null) {
                    HandlerThread thread = new HandlerThread("SeekThread");
                    thread.start();

                    player.looperHandler = new Handler(thread.getLooper());
                }
            }
            if (exact) {
                Handler handler = player.looperHandler;
                if (handler != null) {
                    // An exact seek drops all queued work and sets stopRequested, so only the
                    // newest seek stays pending.
                    handler.removeCallbacksAndMessages(null);
                }
                player.stopRequested = true;
            }
            player.looperHandler.post(new FrameRenderTask(player, time, exact, action));
        }
    }

    /**
     * Always an exact seek with no follow-up action.
     */
    public SeekTask2(PreviewHost owner, long time) {
        this.owner = owner;
        this.time = time;
        this.exact = true;
        this.action = null;
    }
}
