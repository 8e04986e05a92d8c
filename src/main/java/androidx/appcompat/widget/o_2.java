package androidx.appcompat.widget;

/**
 * Runs a piece of thumb bookkeeping in place.
 */
public final class o_2 {

    private o_2() {
    }

    public static void c(Runnable task) {
        // Runs synchronously on the caller's thread, with no lock or queue.
        task.run();
    }
}
