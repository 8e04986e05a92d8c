/*
 * Holds the shared state of the thumbnail pipeline: executor, cache, handler and looper, range
 * cache and clients. post counts a task as pending under lock before handing it to the handler
 * wrapped in y0_2. ThumbReleaseRunnable waits for that count to reach zero before it clears the
 * cache. If the handler refuses the task, the count is rolled back and waiters are woken, so
 * release never waits for a task that will not run.
 */
package app.thumb;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.y0_2;
import app.executor.FairPriorityExecutor;

import thumbcache.ThumbCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ThumbManager {
    public static final int INIT_FLAG;

    public static final long MAX_WAIT_MILLIS;

    public FairPriorityExecutor executor;
    public final LinkedList pendingTasks = new LinkedList<>();

    public ThumbCache decoder;
    public Handler handler;

    public final RangeCache rangeCache = new RangeCache();

    /**
     * A zero-length array used only as the monitor guarding pendingCount.
     */
    public final int[] lock = new int[0];
    public int pendingCount = 0;

    public int state;
    public Looper looper;
    // Thumb area in px² each client asks its providers for.
    public int thumbArea;
    public final List<ThumbClient> clients = new ArrayList<>();

    static {
        INIT_FLAG = 0;
        // 60000 ms: the longest time release waits while the pending count stays unchanged.
        MAX_WAIT_MILLIS = TimeUnit.MINUTES.toMillis(1L);
    }

    public final boolean post(Runnable thumbTask) {
        // Posting before a looper is set returns false and leaves the count untouched.
        if (!isStarted()) {
            return false;
        }
        synchronized (lock) {
            pendingCount++;
        }
        boolean posted = handler.post(new y0_2(this, thumbTask, 1));
        if (!posted) {
            synchronized (lock) {
                pendingCount--;
                lock.notifyAll();
            }
        }
        return posted;
    }

    public final boolean isStarted() {
        return looper != null;
    }
}
