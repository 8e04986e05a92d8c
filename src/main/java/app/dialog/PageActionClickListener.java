/*
 * Handles clicks for a mix of dialogs and screens, picking the action by clickType and casting
 * host to the type that case needs. The actions cancel the network dialog, show an export cancel
 * confirmation, leave the editor or crop screen, toggle album preview selection, undo one erase
 * step, and open the privacy policy page from the VIP screen. Undo mirrors the redo handler in
 * ActionClickListener. Both move EraseTaskManager's static currentState between its two stacks and
 * then push the resulting state into the view model.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity;
import com.prilaren.videoretouch.page.album.AlbumActivity;
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity;
import com.prilaren.videoretouch.page.setting.WebDetailActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import analytics.AppContext;
import collections.StackDeque;
import databinding.ActivityAlbumBinding;
import app.erase2.VelleRexState;
import app.erase2.EraseTaskManager;
import app.permission.ExportHelper;
import kotlin.jvm.internal.Intrinsics;
import app.vellerex.VelleRexViewModel;
import app.vellerex.StateUpdater;
import app.media.export.PreviewHost;
import app.media.Throttle;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.ViewModelKt;

public final class PageActionClickListener implements View.OnClickListener {
    public final int clickType;
    public final Object host;

    public PageActionClickListener(Object host, int clickType) {
        this.clickType = clickType;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (clickType) {
            case 0: {
                NetworkDialog dialog = (NetworkDialog) host;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // The dialog is dismissed before onCancel runs, so the callback sees it already
                // closed; dismissSafely does nothing if the dialog is not showing or its activity
                // is finishing or destroyed.
                dialog.dismissSafely();
                dialog.onCancel.invoke();
                return;
            }
            case 1: {
                AppConfirmDialog confirmCancelDialog = (AppConfirmDialog) host;
                ExportHelper exportHelper = ExportHelper.INSTANCE;
                // The host here is the confirmation dialog itself, and the click only shows it.
                Intrinsics.checkNotNullParameter(confirmCancelDialog, "$confirmCancelDialog");
                confirmCancelDialog.show();
                return;
            }
            case 2: {
                PeltaRexActivity activity = (PeltaRexActivity) host;
                int companionId = PeltaRexActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 3: {
                CropVideoActivity activity = (CropVideoActivity) host;
                int companionId = CropVideoActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logEvent("选片段页_返回", "1.0.0");
                // A cropFunc of 0, 1 or 2 logs its own feature label; any other value logs only
                // the back event before finishing.
                int func = activity.cropFunc;
                if (func == 0) {
                    AppContext.logFeatureClick("AI消除");
                } else if (func == 1) {
                    AppContext.logFeatureClick("去背景");
                } else if (func == 2) {
                    AppContext.logFeatureClick("快速消除");
                }
                activity.finish();
                return;
            }
            case 4: {
                AlbumActivity activity = (AlbumActivity) host;
                int companionId = AlbumActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                PreviewHost previewHost = activity.previewController;
                // Acts only when the first ready flag is set and no decode is running; because of
                // the && order, the throttle is consumed only when the preview is ready.
                if ((previewHost.readyFlags[0] && !previewHost.isDecoding()) && Throttle.tryAcquireShort()) {
                    ActivityAlbumBinding binding = activity.binding;
                    // A null binding means it was never set up, and the click throws an
                    // uninitialized-property exception.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("r");
                        throw null;
                    } else if (binding.ivPlay.isSelected()) {
                        activity.clearSelection();
                    } else {
                        activity.markSelected();
                    }
                }
                return;
            }
            case 5: {
                VelleRexActivity activity = (VelleRexActivity) host;
                VelleRexActivity.Companion companion = VelleRexActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                VelleRexViewModel viewModel = activity.getViewModel();
                // Guarded by canUndo; if the undo stack is still empty, next stays null and the
                // view model is not updated.
                if (EraseTaskManager.INSTANCE.getCanUndo().getValue()) {
                    EraseTaskManager manager = EraseTaskManager.INSTANCE;
                    StackDeque<VelleRexState> undoStack = EraseTaskManager.undoStack;
                    VelleRexState next;
                    if (undoStack.isEmpty()) {
                        next = null;
                    } else {
                        // the current state moves to the redo stack, the undo top becomes current
                        EraseTaskManager.redoStack.push(EraseTaskManager.currentState);
                        EraseTaskManager.currentState = undoStack.pop();
                        manager.onStackChanged();
                        next = EraseTaskManager.currentState;
                    }
                    if (next != null) {
                        // Runs in the view model's scope, so the update is cancelled if the view
                        // model is cleared.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StateUpdater(viewModel, next, null));
                    }
                }
                return;
            }
            default: {
                VipActivity activity = (VipActivity) host;
                VipActivity.Launcher launcher = VipActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String string = activity.getString(R.string.privacy_policy_url);
                try {
                    Intent intent = new Intent(activity, WebDetailActivity.class);
                    intent.putExtra("URL", string);
                    // agreementType 1 goes with the privacy URL, against 0 for the terms page in
                    // ActionClickListener.
                    intent.putExtra("agreementType", 1);
                    activity.startActivity(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
