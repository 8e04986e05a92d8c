/*
 * Sets the decode range of the host's player. It logs and changes nothing when there is no player,
 * when start is not below end, or when the player status is 0, 5 or 6.
 */
package app.media.export;

import android.util.Log;

import decoder.VideoPlayer;

public final class SetRangeTask implements Runnable {
    public final PreviewHost owner;
    public final long startTime;
    public final long endTime;

    @Override
    public final void run() {
        PreviewHost owner = this.owner;
        long startTime = this.startTime;
        long endTime = this.endTime;
        VideoPlayer player = owner.player;
        if (player == null) {
            Log.e("v0", "setVideoRangeTime: illegal state");
        } else {
            if (startTime >= endTime) {
                Log.e("c", "setDecodeRangeTime: invalid argument");
            } else {
                int status = player.getStatus();
                if (status != 0 && status != 5 && status != 6) {
                    // Start is raised to at least 0 and end cut to the duration. For example,
                    // start -500 and end 9,000,000 with duration 6,000,000 give 0 and 6,000,000.
                    player.playback.rangeStart = Math.max(0L, startTime);
                    player.playback.rangeEnd = Math.min(endTime, player.duration);
                } else {
                    Log.e("c", new StringBuilder("setDecodeRangeTime: illegal state: ").append(player.getStatus()).toString());
                }
            }
        }
    }

    public SetRangeTask(PreviewHost owner, long startTime, long endTime) {
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
