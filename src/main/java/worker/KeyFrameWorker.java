package worker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.media2.DecoderConfig;
import videothumb.KeyFrameManager;

/**
 * Runnable whose work depends on kind: 1 is the KeyFrameManager worker, which takes queued
 * sources one by one, caches their key frame times (or marks them finished when none are found)
 * and wakes the waiters. It ends after 10 s without requests.
 */
public final class KeyFrameWorker implements Runnable {
    public final Object target;
    public final int kind;

    public KeyFrameWorker(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
            default:
                runWorker((KeyFrameManager) target);
                break;
        }
    }

    /**
     * The manager's loop runs on one thread at most. It handles one request at a time and leaves
     * when the queue stays empty for 10 s or the thread is interrupted.
     */
    private static void runWorker(KeyFrameManager manager) {
        // Checking and setting the flag under the lock means a second call while a worker runs
        // returns at once.
        synchronized (manager.lock) {
            if (manager.running) {
                return;
            }
            manager.running = true;
        }
        try {
            while (true) {
                DecoderConfig params;
                try {
                    // A null poll means 10 s passed without a request, which ends the worker, as
                    // an interrupt does.
                    params = (DecoderConfig) manager.pendingRequests.poll(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    break;
                }
                if (params == null) {
                    break;
                }
                // The request is marked in progress before the slow extraction, so it is never
                // absent from all three collections while it runs.
                manager.processing.add(params);
                ArrayList<Long> times = manager.extractKeyFrameTimes(params);
                // Storing the result and leaving processing in one locked step means a waiter
                // woken here sees either cached times or finished.
                synchronized (manager.lock) {
                    if (times != null && !times.isEmpty()) {
                        manager.keyFrameCache.put(params, times);
                    } else {
                        manager.finished.add(params);
                    }
                    manager.processing.remove(params);
                    manager.lock.notifyAll();
                }
            }
        } finally {
            // This runs on any exit, exceptions included. Clearing the flag lets a later call
            // start a new worker, and waiters are woken so they can see that none runs.
            synchronized (manager.lock) {
                manager.running = false;
                manager.lock.notifyAll();
            }
        }
    }
}
