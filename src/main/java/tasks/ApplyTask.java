package tasks;

import com.prilaren.videoretouch.page.main.PreviewTaskActivity;
import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;

import databinding.ActivityPreviewTaskBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * One layout action per type: 1 (moved here from androidx.activity.k_2) and 5 take the preview's
 * and the debug preview's seek track width from the laid-out track view.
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
            case 1:
                PreviewTaskActivity activity = (PreviewTaskActivity)this.target;
                PreviewTaskActivity.Companion companion = PreviewTaskActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ActivityPreviewTaskBinding previewBinding = activity.binding;
                if (previewBinding != null) {
                    // The track view's width in pixels goes into playbackRate, which the seek touch
                    // listener and the cursor read as the track width, so this must run after layout.
                    activity.playbackRate = previewBinding.trackView.getWidth();
                } else {
                    Intrinsics.throwUninitializedProperty("r");
                    throw null;
                }
                break;
            case 5:
            default: {
                PreviewTaskDebugActivity debugActivity = (PreviewTaskDebugActivity) target;
                debugActivity.maskPlayerId = debugActivity.binding.trackView.getWidth();
                break;
            }
        }
    }
}
