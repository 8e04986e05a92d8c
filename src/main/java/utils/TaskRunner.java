package utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs start-up tasks one after another on a background thread.
 */
public final class TaskRunner {
    /**
     * With one thread, tasks run in the order they are submitted and never overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void run(Runnable task) {
        executor.execute(task);
    }
}
