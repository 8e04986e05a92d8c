package tasks;

import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;

/**
 * One layout action per type: 5 takes the debug preview's seek track width from its laid-out
 * track view.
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
            case 5:
            default: {
                PreviewTaskDebugActivity activity = (PreviewTaskDebugActivity) target;
                activity.maskPlayerId = activity.binding.trackView.getWidth();
                break;
            }
        }
    }
}
