package render;

import app.media.export.MergeVideoDrawer;

/**
 * Runnable whose kind picks the owner and the action; kind 1 runs a state task on a merge
 * drawer's GL thread, then shows the primary track's frame again.
 */
public final class StateUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Runnable task;

    public StateUpdateTask(Object target, Runnable task, int kind) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                // The task runs first so that updateTexture shows its effect, and every kind takes
                // this path.
                task.run();
                ((MergeVideoDrawer) target).updateTexture();
                return;
            }
        }
    }
}
