/*
 * Wraps a Runnable with a priority, a commit time and a debug name so it can be ordered among
 * other tasks; running it runs the wrapped task only when one is set.
 */
package app.executor;

import priority.PriorityTask;

public final class FairPriorityRunnable implements Runnable, PriorityTask, Comparable {

    public final int priority;
    /**
     * Read only by compareTo here; the executor's PriorityComparator treats this type's time as 0.
     */
    public final long commitTimeMs;
    public final Runnable real;

    public final String debugName;


    public FairPriorityRunnable(Runnable real, int priority, long commitTimeMs, String debugName) {
        this.real = real;
        this.priority = priority;
        this.commitTimeMs = commitTimeMs;
        this.debugName = debugName;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

    /**
     * Lower priority sorts first, then the later commit time; comparing against another type
     * throws ClassCastException.
     */
    @Override
    public final int compareTo(Object o) {
        FairPriorityRunnable that = (FairPriorityRunnable) o;

        int c = Integer.compare(priority, that.priority);
        if (c == 0) {
            c = -Long.compare(commitTimeMs, that.commitTimeMs);
        }
        return c;
    }

    @Override
    public final void run() {
        if (real != null)
            real.run();
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("FairPriorityRunnableWrapper{");
        sb.append("real=").append(real);
        sb.append(", priority=").append(priority);
        sb.append(", commitTimeMs=").append(commitTimeMs);
        sb.append(", debugName='").append(debugName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
