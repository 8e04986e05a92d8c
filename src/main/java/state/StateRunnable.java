package state;

import app.media.export.CompareVideoDrawer;

/**
 * Runnable whose kind picks the owner and the action; kind 3 runs a state task on a compare
 * drawer's GL thread, then shows the current frame again.
 */
public final class StateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Runnable task;

    public StateRunnable(Object target, Runnable task, int kind) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Every kind lands here, so target must be a CompareVideoDrawer; the task runs first
            // so the refresh shows its result.
            default: {
                task.run();
                ((CompareVideoDrawer) target).refreshSurface();
                return;
            }
        }
    }
}
