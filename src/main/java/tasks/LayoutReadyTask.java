package tasks;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;

import databinding.ActivityAiEraseDemoBinding;
import geometry.PointDistance;

/**
 * One layout action per type, run once the container has its size: 2 fits the demo video and its
 * mask canvas to the demo's fixed frame size, centred in the container.
 */
public final class LayoutReadyTask implements Runnable {
    public final Object target;
    public final int type;

    public LayoutReadyTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 2:
            default: {
                PeltaRexDemoActivity activity = (PeltaRexDemoActivity) target;
                ActivityAiEraseDemoBinding r = activity.r;
                // The container's size is read here, so this must run after layout. The ratio is
                // width over height; for example, 1080x1920 gives 0.5625.
                Rect rect = PointDistance.fitRect(r.rlContainer.getWidth(), r.rlContainer.getHeight(),
                        activity.getDemoWidth() / (float) activity.getDemoHeight());
                // Video and mask canvas get the same size and margins, so the mask covers exactly
                // the video's bounds. Each view gets its own params instance.
                for (View view : new View[]{r.svVideo, r.canvasView}) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.width(), rect.height());
                    params.leftMargin = rect.left;
                    params.topMargin = rect.top;
                    view.setLayoutParams(params);
                }
                break;
            }
        }
    }
}
