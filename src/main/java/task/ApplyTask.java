package task;

import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout;

/**
 * One layout action per type: 4 takes the AI-erase seek bar's width from its laid-out thumbnail
 * strip.
 */
public final class ApplyTask implements Runnable {
    public final Object target;
    public final int type;

    public ApplyTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 4:
            // Every type takes this branch. Before layout the thumbnail view's width is 0, and
            // barWidth then becomes 0.
            default: {
                PeltaRexVideoSeekbarLayout layout = (PeltaRexVideoSeekbarLayout) target;
                layout.barWidth = layout.getR().thumbnailView.getWidth();
                break;
            }
        }
    }
}
