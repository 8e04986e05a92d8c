package app.adconfig;

/**
 * The AdFetcher worker thread: takes each failed fetch off the owner's queue, reports it and counts
 * it towards the idle counter that the owner's timer clears every 30 seconds. Ends when the owner
 * is cancelled or the thread is interrupted.
 */
public final class FetchWorker implements Runnable {
    public final AdFetcher owner;

    public FetchWorker(AdFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (!owner.cancelled) {
            FetchError error;
            try {
                // take blocks until an error arrives, so cancelled is only re-checked after the
                // next one; an interrupt ends the thread at once.
                error = owner.eventQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            ErrorReporter.getInstance().report(error.error, error.code, error.message);
            // Changed under timerLock, the lock the timer clears it under.
            synchronized (owner.timerLock) {
                owner.idleCount++;
            }
        }
    }
}
