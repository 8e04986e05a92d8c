package app.setting;

import android.util.Log;

import decoder.VideoPlayer;

/**
 * Runnable whose work depends on kind: 2 the decode thread of a VideoPlayer.
 */
public final class VideoDecodeLoop implements Runnable {
    public final int kind;
    public final Object target;

    public VideoDecodeLoop(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
            // Every kind runs the decode loop, not only 2.
            default:
                runDecodeLoop();
                break;
        }
    }

    /**
     * Idles in status 2 until a decode is started, then plays the range (again from rangeStart
     * while loop is set) in status 3, or 5 in reverse, until it ends or is stopped.
     */
    private void runDecodeLoop() {
        VideoPlayer player = (VideoPlayer) this.target;
        player.running = true;
        player.setStatus(2);
        // Wakes startThreads, which waits for this thread to be running.
        player.signalFrameThread();
        while (player.running) {
            synchronized (player.decodeLock) {
                // Waits only while running and idle; the check is made under decodeLock, which the
                // wait releases.
                if (player.running && !player.decoding) {
                    try {
                        player.decodeLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!player.running) {
                break;
            }
            // A wake-up with nothing to decode, such as after an interrupt, goes back to waiting.
            if (!player.decoding || player.decoder == null) {
                continue;
            }
            player.setStatus(player.playback.reverse ? 5 : 3);
            VideoPlayer.PlaybackListener listener = player.listener;
            if (listener != null) {
                listener.onPrepared();
                listener.onStarted();
            }
            boolean completed = false;
            try {
                // While a pass returns true, loop is set and decoding is still on, play restarts
                // at rangeStart; completed keeps the last result.
                while ((completed = player.decodeLoop()) && player.playback.loop && player.decoding) {
                    player.currentTime = player.playback.rangeStart;
                }
            } catch (Exception e) {
                Log.e("VideoDecodeLoop", "decodeLoop: ", e);
                if (player.listener != null) {
                    player.listener.onError();
                }
            }
            // Read before clearing it: true means the pass ran out by itself rather than a stop
            // clearing decoding.
            boolean ranOut = player.decoding;
            player.decoding = false;
            // Status 0 is kept as is; any other status goes back to idle 2.
            if (player.getStatus() != 0) {
                player.setStatus(2);
            }
            // A pass that ran out (not stopped) reports the stop once the player is idle again: the
            // preview's end of playback, an export's finish.
            listener = player.listener;
            if (ranOut && listener != null) {
                listener.onSeek(player.currentTime, player.duration, completed);
            }
        }
    }
}
