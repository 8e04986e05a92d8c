package androidx.fragment.app;

import app.media.export.PreviewView;

/**
 * Runnable whose kind picks the owner and the action; kind 2 runs a task on the preview's GL
 * thread and then asks for a new frame.
 */
public final class e_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Runnable task;

    public e_2(Object target, Runnable task, int kind) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                PreviewView view = (PreviewView) target;
                // The task runs before requestRender, so the next frame shows its change; every
                // kind takes this path.
                task.run();
                view.requestRender();
                return;
            }
        }
    }
}
