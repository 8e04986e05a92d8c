/*
 * Decodes and shows the single frame nearest a requested time, for seeking outside playback. It
 * proceeds only in status 2 or 4, holds status 4 while working, then sets 2 and runs the callback.
 * The decode alternates decodeFrameAt and seekTo until a frame is output, result 2 arrives, a stop
 * is requested, or the time budget runs out.
 */
package decoder;

import android.util.Log;

import androidx.core.math.MathUtils;

public final class FrameRenderTask implements Runnable {
    public final Runnable callback;
    public final boolean fast;
    public final VideoPlayer owner;
    public final long targetTime;

    public FrameRenderTask(VideoPlayer owner, long timeUs, boolean fast, Runnable callback) {
        this.owner = owner;
        this.targetTime = timeUs;
        this.fast = fast;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VideoPlayer player = this.owner;
        long timeUs = this.targetTime;
        boolean isFast = this.fast;
        Runnable onDone = this.callback;
        int status = player.getStatus();
        // The default budget is 600 ms; fast requests raise it below.
        long timeoutMs = 600;
        if (status != 2 && status != 4) {
            Log.e("c", "showFrame: illegal status, status=" + status);
        } else {
            player.setStatus(4);
            VideoDecoder decoder = player.decoder;
            if (decoder != null) {
                long clamped = MathUtils.clamp(timeUs, 0L, player.duration);
                player.stopRequested = false;
                long step = decoder.frameIntervalUs;
                // Caps the target at one frame before the end. For example, duration 10,000,000 µs
                // and interval 33,333 µs give at most 9,966,667.
                long seekTarget = Math.min(clamped, player.duration - step);
                // Skips decoding when the last output is already within one frame interval of the
                // target, unless fast is set.
                if (Math.abs(seekTarget - decoder.lastPtsUs) >= step || isFast) {
                    // A non-positive sample interval is treated as one second. Fast seeks get 1000
                    // ms, or 1200 ms when samples are two or more seconds apart.
                    long sampleGap = decoder.sampleIntervalUs <= 0 ? 1000000 : decoder.sampleIntervalUs;
                    if (isFast) {
                        timeoutMs = sampleGap >= 2000000 ? 1200 : 1000;
                    }
                    // Lets FrameAvailableListener consume earlier timestamps for up to 200 ms
                    // before new ones are recorded.
                    player.waitForFrames(200);
                    // Status 0 or 5 reached in the meantime abandons the decode.
                    if (!(player.getStatus() == 0 || player.getStatus() == 5)) {
                        try {
                            long startTime = System.currentTimeMillis();
                            while (System.currentTimeMillis() - startTime < timeoutMs) {
                                int result = decoder.decodeFrameAt(seekTarget);
                                if (result == 1) {
                                    decoder.seekTo(seekTarget);
                                } else {
                                    // Result 3 records the frame's time so FrameAvailableListener
                                    // can report it.
                                    if (result == 3) {
                                        player.currentTime = seekTarget;
                                        player.recordFrame();
                                    }
                                    if (result == 3 || result == 2 || player.stopRequested) {
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An error is reported only if the decoder has not rendered any frame
                            // yet.
                            if (!(player.decoder == null || player.decoder.frameRendered || player.listener == null)) {
                                player.listener.onError();
                            }
                        }
                        // Timing is reported only when the decode landed exactly on the target and
                        // no stop was requested.
                        if (!(player.listener == null || player.stopRequested || player.currentTime != seekTarget)) {
                            player.listener.onFrameTiming(clamped, decoder.lastPtsUs, player.currentTime, player.duration, player.playback.rangeStart, player.playback.rangeEnd);
                        }
                    }
                }
            }
            player.setStatus(2);
            if (onDone != null) {
                onDone.run();
            }
        }
    }
}
