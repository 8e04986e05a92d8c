/*
 * Schedules a seek on the compare drawer's player. On first use it creates the player's handler on
 * a dedicated "SeekThread". When flushing, it drops every pending message and marks the player as
 * seeking. It then posts a ShowFrameTask carrying the seek time, the flush flag and the callback.
 */
package app.media.export;

import android.os.Handler;
import android.os.HandlerThread;

import decoder.ShowFrameTask;
import decoder.MultiVideoPlayer;

public final class SeekTask implements Runnable {

    public final CompareVideoDrawer owner;
    public final long seekTime;
    public final boolean flush;
    public final Runnable onSeeked;

    @Override
    public final void run() {
        CompareVideoDrawer owner = this.owner;
        long seekTime = this.seekTime;
        boolean flush = this.flush;
        Runnable onSeeked = this.onSeeked;
        MultiVideoPlayer vp2 = owner.textureManager;
        if (vp2 != null) {
            // Locking on the player creates the handler once even if two seeks run at the same
            // time. The thread is started before its looper is read.
            synchronized (vp2) { // sync decodeHandler load
                if (vp2.handler == null) {
                    HandlerThread handlerThread = new HandlerThread("SeekThread");
                    handlerThread.start();
                    vp2.handler = new Handler(handlerThread.getLooper());
                }
            }

            if (flush) {
                Handler handler = vp2.handler;
                if (handler != null) {
                    // A null token removes every pending callback and message, so seeks queued
                    // earlier on this handler are discarded before the new one.
                    handler.removeCallbacksAndMessages(null);
                }
                vp2.seeking = true;
            }

            vp2.handler.post(new ShowFrameTask(vp2, onSeeked, seekTime, flush));
        }
    }

    /**
     * This constructor always flushes and passes no completion callback.
     */
    public SeekTask(CompareVideoDrawer owner, long seekTime) {
        this.owner = owner;
        this.seekTime = seekTime;
        this.flush = true;
        this.onSeeked = null;
    }
}
