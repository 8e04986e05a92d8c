/*
 * Dispatches one click to one of several screens, chosen by the int given at construction. The
 * host is cast to the type that case expects, so a mismatched pair of host and clickType throws a
 * ClassCastException. The cases open the terms-of-use page from the sign-in dialog, toggle
 * playback, hide the album preview, redo one erase step, and start the SDK on the settings screen;
 * any other value opens the terms URL from the VIP screen. The redo path works on
 * EraseTaskManager's static undo stack, redo stack and current state, which the undo handler in
 * PageActionClickListener also uses.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.album.AlbumActivity;
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.setting.WebDetailActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import collections.StackDeque;
import app.erase2.VelleRexState;
import app.erase2.EraseTaskManager;
import kotlin.jvm.internal.Intrinsics;
import app.vellerex.VelleRexViewModel;
import app.vellerex.StateUpdater;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.ViewModelKt;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 4 falls through to the VIP branch,
     * which expects a VipActivity host.
     */
    public final int clickType;
    /**
     * Kept as Object so one listener class can serve several screens; its runtime type must match
     * the case chosen by clickType.
     */
    public final Object host;

    public ActionClickListener(Object host, int clickType) {
        this.clickType = clickType;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (clickType) {
            case 0: {
                LoginGoogleDialog dialog = (LoginGoogleDialog) host;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                WebDetailActivity.Launcher launcher = WebDetailActivity.LAUNCHER;
                Context context = dialog.context;
                Intrinsics.checkNotNullExpressionValue(context, "context");
                launcher.openTermsOfUse(context);
                return;
            }
            case 1: {
                PeltaRexActivity activity = (PeltaRexActivity) host;
                int companionId = PeltaRexActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // While playing, the click pauses; when stopped, it asks the player to redraw its
                // frame.
                if (activity.getViewModel().isPlaying.getValue()) {
                    activity.pausePlayback();
                } else if (!activity.getViewModel().isPlaying.getValue()) {
                    activity.player.requestRedraw();
                }
                return;
            }
            case 2: {
                AlbumActivity activity = (AlbumActivity) host;
                int companionId = AlbumActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.hidePreview();
                return;
            }
            case 3: {
                VelleRexActivity activity = (VelleRexActivity) host;
                VelleRexActivity.Companion companion = VelleRexActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                VelleRexViewModel viewModel = activity.getViewModel();
                // Redo runs only when the manager's canRedo flag is true; if the redo stack is
                // still empty, next stays null and no update is launched.
                if (EraseTaskManager.INSTANCE.getCanRedo().getValue()) {
                    EraseTaskManager manager = EraseTaskManager.INSTANCE;
                    StackDeque<VelleRexState> redoStack = EraseTaskManager.redoStack;
                    VelleRexState next;
                    if (redoStack.isEmpty()) {
                        next = null;
                    } else {
                        // the current state moves to the undo stack, the redo top becomes current
                        EraseTaskManager.undoStack.push(EraseTaskManager.currentState);
                        EraseTaskManager.currentState = redoStack.pop();
                        // Called only after the push and pop, so it sees both stacks and
                        // currentState in their new form.
                        manager.onStackChanged();
                        next = EraseTaskManager.currentState;
                    }
                    if (next != null) {
                        // Applies the restored state in the view model's own scope, so the work is
                        // cancelled if the view model is cleared.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StateUpdater(viewModel, next, null));
                    }
                }
                return;
            }
            case 4: {
                SettingActivity activity = (SettingActivity) host;
                int companionId = SettingActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.initSdk();
                return;
            }
            default: {
                VipActivity activity = (VipActivity) host;
                VipActivity.Launcher launcher = VipActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Builds the WebDetailActivity intent directly rather than using the launcher;
                // agreementType 0 goes with the terms URL, while the privacy variant in
                // PageActionClickListener passes 1.
                String string = activity.getString(R.string.terms_of_use_url);
                try {
                    Intent intent = new Intent(activity, WebDetailActivity.class);
                    intent.putExtra("URL", string);
                    intent.putExtra("agreementType", 0);
                    activity.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
