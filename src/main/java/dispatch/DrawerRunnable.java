package dispatch;

import app.media.export.CompareVideoDrawer;

/**
 * Runnable whose kind picks the owner and the action; kind 2 runs a task on a compare drawer's GL
 * thread and draws a frame after it.
 */
public final class DrawerRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Runnable task;

    public DrawerRunnable(Object target, Runnable task, int kind) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Every kind takes this branch.
            default: {
                CompareVideoDrawer drawer = (CompareVideoDrawer) target;
                // The task runs first so the drawn frame reflects it.
                task.run();
                // With no GL thread the task still runs, but no frame is drawn.
                if (drawer.glThread != null) {
                    drawer.glThread.drawNow(null);
                }
                return;
            }
        }
    }
}
