package decoder;

import android.util.Log;

import androidx.core.math.MathUtils;

import java.util.Map;

/**
 * Decodes and shows the frame of every track at a requested timeline time; the MultiVideoPlayer
 * counterpart of FrameRenderTask. The player must be in status 2 or 4.
 */
public final class ShowFrameTask implements Runnable {
    public final MultiVideoPlayer owner;
    public final Runnable callback;
    public final long targetTime;
    public final boolean flush;

    public ShowFrameTask(MultiVideoPlayer owner, Runnable callback, long timeUs, boolean flush) {
        this.owner = owner;
        this.callback = callback;
        this.targetTime = timeUs;
        this.flush = flush;
    }

    @Override
    public final void run() {
        MultiVideoPlayer player = this.owner;
        int status = player.getStatus();
        // Only a ready or already seeking player (2 or 4) may show a frame; otherwise the request
        // is logged and dropped, and the callback never runs.
        if (status != 2 && status != 4) {
            Log.e("k", "showFrame: illegal status, status=" + status);
            return;
        }
        player.setStatus(4);
        // For example, range 1,000,000 to 5,000,000 µs turns a request of 6,000,000 into
        // 5,000,000.
        long target = MathUtils.clamp(targetTime, player.timeRange.startTime, player.timeRange.endTime);
        // The frame callbacks wait until every track has its frame and playTime is the new time.
        player.frameReady = false;
        try {
            for (Map.Entry<Integer, VideoDecoder> entry : player.decoders.entrySet()) {
                long timeInTrack = target;
                long[] trackRange = player.trackRanges.get(entry.getKey());
                if (trackRange != null) {
                    // The track's own offset moves timeline time into track time: 2,000,000 with
                    // offset 500,000 gives 2,500,000.
                    timeInTrack = target + trackRange[0];
                }
                VideoDecoder decoder = entry.getValue();
                // Capped one frame before the end so the seek targets a frame that exists:
                // 10,000,000 µs with a 33,333 µs interval caps at 9,966,667.
                long seekTarget = Math.min(timeInTrack, decoder.durationUs - decoder.frameIntervalUs);
                long startTime = System.currentTimeMillis();
                // Result 1 means a seek is needed first; 3 means a frame was produced at the
                // target; 2 ends the attempt without one. 600 ms at most per track.
                while (System.currentTimeMillis() - startTime < 600) {
                    // Any other result keeps retrying until the 600 ms run out.
                    int result = decoder.decodeFrameAt(seekTarget);
                    if (result == 1) {
                        decoder.seekTo(seekTarget);
                    } else if (result == 3 || result == 2) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.playTime = target;
        // notifyAll under frameLock wakes every waiting frame callback, and only after playTime
        // holds the new time.
        synchronized (player.frameLock) {
            player.frameReady = true;
            player.frameLock.notifyAll();
        }
        player.seeking = false;
        player.setStatus(2);
        Playback.PlaybackListener listener = player.listener;
        if (listener != null) {
            listener.onSeek(target);
        }
        // The callback runs after the listener has had onSeek.
        if (callback != null) {
            callback.run();
        }
    }
}
