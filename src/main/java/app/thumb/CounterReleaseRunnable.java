/*
 * Clears the client's aligned thumbs, then decrements the shared counter under its monitor and
 * wakes waiters. This lets ThumbReleaseRunnable type 0, which waits while counter[0] is above
 * zero, move on.
 */
package app.thumb;

public final class CounterReleaseRunnable implements Runnable {

    public final ThumbClient client;
    public final int[] counter;

    public CounterReleaseRunnable(ThumbClient client, int[] counter) {
        this.client = client;
        this.counter = counter;
    }

    @Override
    public final void run() {
        client.alignRange.clearThumbs();

        int[] lock = counter;
        synchronized (lock) {
            lock[0]--;
            lock.notifyAll();
        }
    }
}
