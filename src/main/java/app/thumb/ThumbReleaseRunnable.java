/*
 * Type 0 tears a ThumbManager down in stages. It waits for the executor to terminate, then for the
 * client counter to reach zero, then for the posted tasks to drain. Only then does it clear the
 * cache and empty the range cache. Other types switch a compare drawer to the lookup-filter slot
 * keyed by a texture id and refresh its surface, but only when that slot exists.
 */
package app.thumb;

import android.util.Log;

import app.filter.LookupFilter;
import app.media.export.CompareVideoDrawer;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ThumbReleaseRunnable implements Runnable {

    public final Object first;
    public final Object second;

    public final int type;

    public ThumbReleaseRunnable(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ThumbManager manager = (ThumbManager) first;
                int[] counter = (int[]) second;
                Objects.requireNonNull(manager);

                try {
                    // Long.MAX_VALUE seconds means there is in practice no time limit. An
                    // interrupt is logged, and the release carries on.
                    manager.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Log.e("ThumbManager", "release: ", e);
                }

                synchronized (counter) {
                    // Each CounterReleaseRunnable decrements counter[0] and notifies, so the loop
                    // checks again after every wake. An interrupt is logged and the wait resumes.
                    while (counter[0] > 0) {
                        try {
                            counter.wait();
                        } catch (InterruptedException e) {
                            Log.e("ThumbManager", "release: ", e);
                        }
                    }
                }

                // Example: if pendingCount stays at 3, each one-second wait adds 1000 ms. After
                // the 61st unchanged wait, waitTime is 61000, which is above 60000, so the
                // exception is thrown. Any change in the count resets waitTime to 0.
                long interval = TimeUnit.SECONDS.toMillis(1L);
                long waitTime = 0L;
                synchronized (manager.lock) {
                    // The timeout only counts while the pending count stays unchanged.
                    while (manager.pendingCount != 0) {
                        try {
                            int count = manager.pendingCount;
                            manager.lock.wait(interval);
                            if (count == manager.pendingCount) {
                                waitTime += interval;
                                if (waitTime > ThumbManager.MAX_WAIT_MILLIS) {
                                    throw new IllegalStateException("notify thread not quit safely?????");
                                }
                            } else {
                                waitTime = 0L;
                            }
                        } catch (InterruptedException e) {
                            Log.e("ThumbManager", "release: ", e);
                        }
                    }
                }

                // The cache is cleared and nulled only after the pending tasks have drained, so no
                // posted task is still running when the reference goes away.
                manager.decoder.clear();
                manager.decoder = null;

                RangeCache cache = manager.rangeCache;
                // The range cache is emptied under its own monitor, so other code synchronizing on
                // it never sees it half cleared.
                synchronized (cache) {
                    cache.evictor.trimToSize(-1);
                    cache.entries.clear();
                    cache.keys.clear();
                }
                break;
            default:
                CompareVideoDrawer videoDrawer = (CompareVideoDrawer) first;
                Integer textureId = (Integer) second;

                LookupFilter lookupFilter = videoDrawer.getPrimaryRenderer();
                boolean contains = false;
                // If the texture id is not a slot of the primary renderer, neither the filter nor
                // the drawer changes, and no refresh happens.
                if (lookupFilter.slots.containsKey(textureId)) {
                    lookupFilter.currentSlot = textureId;
                    contains = true;
                }
                if (contains) {
                    videoDrawer.currentTextureId = textureId;
                    videoDrawer.refreshSurface();
                }
                break;
        }
    }
}
