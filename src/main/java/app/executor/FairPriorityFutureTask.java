/*
 * A FutureTask that also carries a priority and the time it was committed, which the executor's
 * comparator reads to order its queue.
 */
package app.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import priority.PriorityTask;

public class FairPriorityFutureTask<V> extends FutureTask<V> implements Runnable, PriorityTask, Comparable {

    public final long commitTimeMs;
    public final int priority;

    public FairPriorityFutureTask(Callable<V> callable, long commitTimeMs, int priority) {
        super(callable);

        this.commitTimeMs = commitTimeMs;
        this.priority = priority;
    }

    public FairPriorityFutureTask(Runnable runnable, V result, long commitTimeMs, int priority) {
        super(runnable, result);

        this.commitTimeMs = commitTimeMs;
        this.priority = priority;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    /**
     * This natural order puts lower priority first and, at equal priority, the later commit first:
     * times 100 and 200 give -(-1) = 1, so the task stamped 200 sorts ahead. Comparing against any
     * other type throws ClassCastException.
     */
    @Override
    public final int compareTo(Object o) {
        FairPriorityFutureTask<?> that = (FairPriorityFutureTask<?>) o;

        int c = Integer.compare(priority, that.priority);
        if (c == 0)
            c = -Long.compare(commitTimeMs, that.commitTimeMs);
        return c;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FairPriorityFutureTask{");
        sb.append("commitTimeMs=").append(commitTimeMs);
        sb.append(", priority=").append(priority);
        sb.append('}');
        return sb.toString();
    }
}
