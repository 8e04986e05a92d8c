/*
 * Runs work on a shared pool of five threads, or on the main thread through a Handler created on
 * first use.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadUtil
{

    public static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);

    public static Handler mainHandler;

    public static void postOnMain(Runnable runnable, long delayMillis)
    {
        // A zero or negative delay on the main thread runs the task inline, before this method
        // returns; everything else is posted.
        if (delayMillis <= 0 && Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            runnable.run();
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable)
    {
        executor.execute(runnable);
    }

    public static void runOnMain(Runnable runnable)
    {
        postOnMain(runnable, 0);
    }

}
