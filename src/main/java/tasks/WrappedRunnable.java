package tasks;

import app.media.export.MergeVideoDrawer;

/**
 * Runnable whose kind picks the owner and the action; kind 2 runs a task on a merge drawer's GL
 * thread and draws a frame after it.
 */
public final class WrappedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Runnable task;

    public WrappedRunnable(Object target, Runnable task, int kind) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Every kind lands here. The task always runs, even when there is no GL thread to draw
            // afterwards.
            default: {
                MergeVideoDrawer drawer = (MergeVideoDrawer) target;
                task.run();
                // The draw is skipped when the GL thread is gone.
                if (drawer.glThread != null) {
                    drawer.glThread.drawNow(null);
                }
                return;
            }
        }
    }
}
