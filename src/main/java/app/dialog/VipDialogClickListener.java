/*
 * Routes one click to one of three actions, picked by the index given at construction: confirming
 * or topping up from the credit dialog, dismissing a simple dialog, and adding a frame in the
 * frame editor up to its limit. The frame branch either stops editing and adds a frame at the
 * player's timestamp, or shows a dialog whose text has the limit filled in.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.App;
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import java.util.Arrays;
import java.util.List;

import analytics.AppContext;
import kotlin.jvm.internal.Intrinsics;

/*
 * Click listener shared by several screens; the action is chosen by the index
 * passed to the constructor.
 */
final public class VipDialogClickListener implements View.OnClickListener {

    /**
     * Selects the branch. Values 0 and 1 have their own branches, and any other value goes to the
     * frame editor branch.
     */
    public final int type;
    /**
     * Cast to the class each branch expects, so a mismatch with type throws on click.
     */
    public final Object target;

    public VipDialogClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                final ConsumeCreditDialog instance = (ConsumeCreditDialog) target;
                boolean hasEnoughCredits;

                Intrinsics.checkNotNullParameter(instance, "this$0");
                // Dismissed before either outcome, so the dialog is closed whether the callback
                // runs or the VIP screen opens.
                instance.dismiss();
                hasEnoughCredits = instance.hasEnoughCredits;

                // Enough credits runs the confirm callback. Otherwise the VIP screen is started
                // from the dialog's context.
                if (hasEnoughCredits) {
                    AppContext.logEvent("编辑页_AI消除_扣卡弹窗_继续", "1.0.0");
                    instance.onConfirm.invoke();
                }
                else {
                    AppContext.logEvent("编辑页_AI消除_扣卡弹窗_获得积分", "1.0.0");
                    final VipActivity.Launcher launcher = VipActivity.LAUNCHER;
                    final Context context = instance.context;
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    launcher.start(context);
                }
                break;
            }
            case 1: {
                final SimpleDialog instance2 = (SimpleDialog) target;
                Intrinsics.checkNotNullParameter(instance2, "this$0");
                instance2.dismissSafely();
                break;
            }
            default: {
                final RenraRelActivity instance3 = (RenraRelActivity) target;
                Intrinsics.checkNotNullParameter(instance3, "this$0");

                AppContext.logEvent("编辑页_快速消除_增加方框", "1.0.0");
                // Allows a frame only while the count is below seekStepCount. With a limit of 5, a
                // fifth frame can be added from 4, and at 5 the limit dialog shows.
                if (((List) instance3.getViewModel().getFrames().getValue()).size() < instance3.seekStepCount) {
                    // Editing is stopped before the new frame is added at the player's current
                    // timestamp.
                    instance3.getViewModel().stopEditing();
                    instance3.getViewModel().addFrame(instance3.player.getTimestamp());
                }
                else {
                    AppContext.logEvent("编辑页_快速消除_马赛克上限弹窗", "1.0.0");
                    final SimpleDialog simpleDialog = new SimpleDialog((Context) instance3);
                    simpleDialog.setTitleText(R.string.activity_fast_erase_frame_max_title);
                    final String value = App.companion.getContext().getString(R.string.activity_fast_erase_frame_max);
                    Intrinsics.checkNotNullExpressionValue(value, "getString(...)");
                    final Object[] array = { instance3.seekStepCount };
                    // Fills the count into the format string with String.format using the default
                    // locale.
                    final String format = String.format(value, Arrays.copyOf(array, array.length));
                    Intrinsics.checkNotNullExpressionValue(format, "format(this, *args)");
                    ((TextView) simpleDialog.getBinding().contentView).setText(format);
                    simpleDialog.show();
                }
                break;
            }
        }
    }
}
