/*
 * Reports a background task's outcome to a callback. An exception goes straight to onError.
 * Otherwise, when hasBaseActivity is set, the task first runs on a new thread as a LatchRunnable
 * with a one-count latch, and the caller blocks on that latch for up to two seconds. onResult then
 * receives the scheduler.
 */
package app.async;

import app.concurrent.LatchRunnable;
import app.scheduling.Scheduler;
import app.tasks.ResultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ResultDispatcher {

  public final BackgroundTask task;

  public final ResultCallback resultCallback;

  public final boolean hasBaseActivity;

  public final Scheduler scheduler;

  public ResultDispatcher(
      BackgroundTask task,
      ResultCallback resultCallback,
      boolean hasBaseActivity,
      Scheduler scheduler) {
    this.task = task;
    this.resultCallback = resultCallback;
    this.hasBaseActivity = hasBaseActivity;
    this.scheduler = scheduler;
  }

  public final void dispatch(Exception exception) {

    if (exception != null) {
      resultCallback.onError(exception);
    } else {
      if (hasBaseActivity) {
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new LatchRunnable(task, latch, 1)).start();

        // Waits up to two seconds for the latch; interrupts are deferred until the wait ends.
        boolean interrupted = false;
        try {
          long remainingNanos = TimeUnit.SECONDS.toNanos(2L);
          long end = System.nanoTime() + remainingNanos;
          while (true) {
            try {
              latch.await(remainingNanos, TimeUnit.NANOSECONDS);
              break;
            } catch (InterruptedException e) {
              interrupted = true;
              // Recomputing the remainder keeps the original two-second deadline across interrupts
              // instead of restarting it; once it is zero or negative, await returns at once and
              // the loop ends.
              remainingNanos = end - System.nanoTime();
            }
          }
        } finally {
          if (interrupted) {
            Thread.currentThread().interrupt();
          }
        }
      }

      // Runs after the wait whether the latch reached zero or the wait timed out, because await's
      // boolean result is not checked.
      resultCallback.onResult(scheduler);
    }
  }
}
