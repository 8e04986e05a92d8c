/*
 * Runs tasks one at a time on a single ThumbThreadFactory thread, pulling them from an unbounded
 * queue ordered by PriorityComparator. Callables are wrapped in FairPriorityFutureTask, stamped
 * with the submit time and, for PriorityTask callables, their priority. Higher priority runs
 * first, and at equal priority the earlier stamp runs first.
 */
package app.executor;

import app.thumb.ThumbThreadFactory;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import priority.PriorityTask;

public class FairPriorityExecutor extends ThreadPoolExecutor {

    public FairPriorityExecutor() {
        // With exactly one thread, queued tasks run strictly one after another in queue order, and
        // the unbounded queue takes new tasks instead of refusing them.
        super(1, 1, 60 * 1000L, TimeUnit.MILLISECONDS, new FairPriorityQueue<>(new PriorityComparator()), ThumbThreadFactory.INSTANCE);
    }

    @Override
    public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        if (callable instanceof PriorityTask)
            return new FairPriorityFutureTask<>(callable, System.currentTimeMillis(), ((PriorityTask) callable).getPriority());
        else
            return new FairPriorityFutureTask<>(callable, System.currentTimeMillis(), 0);
    }

    public static final class PriorityComparator implements Comparator<Runnable> {
        @Override
        public final int compare(Runnable a, Runnable b) {
            int priorityA = a instanceof PriorityTask ? ((PriorityTask) a).getPriority() : 0;
            int priorityB = b instanceof PriorityTask ? ((PriorityTask) b).getPriority() : 0;

            // Negated so the larger priority sorts first: priorities 5 and 2 give compare 1,
            // negated to -1, so the task with 5 is taken first.
            int c = -Integer.compare(priorityA, priorityB);

            if (c == 0) {
                // Runnables that are not FairPriorityFutureTask, such as a FairPriorityRunnable
                // passed to execute, count as time 0 and so come before stamped tasks of the same
                // priority.
                long timeA = a instanceof FairPriorityFutureTask ? ((FairPriorityFutureTask) a).commitTimeMs : 0;
                long timeB = b instanceof FairPriorityFutureTask ? ((FairPriorityFutureTask) b).commitTimeMs : 0;

                c = Long.compare(timeA, timeB);
            }

            return c;
        }
    }

    public static final class FairPriorityQueue<E> extends PriorityBlockingQueue<E> {
        public FairPriorityQueue(Comparator<? super E> comparator) {
            super(11, comparator);
        }

        @Override
        public final boolean offer(E runnable) {
            return super.offer(runnable);
        }

        @Override
        public final E poll(long timeout, TimeUnit unit) throws InterruptedException {
            return super.poll(timeout, unit);
        }

        @Override
        public final E take() throws InterruptedException {
            return super.take();
        }

        @Override
        public final E poll() {
            return super.poll();
        }
    }
}
