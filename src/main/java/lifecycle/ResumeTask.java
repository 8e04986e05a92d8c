package lifecycle;

import app.media.export.MergeVideoDrawer;
import app.media.export.PreviewHost;
import playback.RenderTask;

/**
 * One resume action per type: 4 shows a merge drawer's preview again after an export, 5 plays a
 * preview host's video in a loop.
 */
public final class ResumeTask implements Runnable {
    public final Object target;
    public final int type;

    public ResumeTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 4:
                ((MergeVideoDrawer) target).updateTexture();
                break;
            case 5:
            default:
                RenderTask.play((PreviewHost) target, true);
                break;
        }
    }
}
