/*
 * Maps a click to one action by clickType: retry from the network dialog, export the edited video,
 * request storage permission in the album, run the erase remove step, close the web page, or
 * explain why payment is needed. Host is cast to the type each case expects, so a mismatched pair
 * fails with a ClassCastException. Long work leaves the click handler, either through a background
 * thread or through a coroutine in the activity's lifecycle scope.
 */
package app.dialog;

import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.album.AlbumActivity;
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity;
import com.prilaren.videoretouch.page.setting.WebDetailActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import album.HideViewAction;
import analytics.AppContext;
import app.videosave.VideoSaveTask;
import app.permission.PermissionRequester;
import kotlin.jvm.internal.Intrinsics;
import app.album.AlbumMedia;
import app.vellerex.RemoveClickCoroutine;
import app.media.ThreadUtil;
import app.media.Throttle;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class PageClickListener implements View.OnClickListener {
    public final int clickType;
    public final Object host;

    public PageClickListener(Object host, int clickType) {
        this.clickType = clickType;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0: {
                NetworkDialog dialog = (NetworkDialog) host;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismissSafely();
                // Retry runs after dismissal, the same order that PageActionClickListener uses for
                // onCancel.
                dialog.onRetry.invoke();
                return;
            }
            case 1: {
                PeltaRexActivity activity = (PeltaRexActivity) host;
                int companionId = PeltaRexActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logEvent("编辑页_AI消除_导出", "1.0.0");
                // The background task gets a copy of the view model's media, made with the
                // arguments null and 127 as written.
                AlbumMedia mediaItem = AlbumMedia.copy(activity.getViewModel().getMedia(), null, 127);
                LoadingDialog loadingDialog = new LoadingDialog(activity);
                // The loading dialog is shown before the task starts and is handed to it along
                // with the activity.
                loadingDialog.show();
                ThreadUtil.runInBackground(new VideoSaveTask(activity, mediaItem, loadingDialog));
                return;
            }
            case 2: {
                AlbumActivity activity = (AlbumActivity) host;
                int companionId = AlbumActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The clicked view and the activity go into the action passed to the permission
                // request; null is given for the second argument.
                PermissionRequester.INSTANCE.requestStoragePermission(activity, null, new HideViewAction(view, activity));
                return;
            }
            case 3: {
                VelleRexActivity activity = (VelleRexActivity) host;
                VelleRexActivity.Companion companion = VelleRexActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logEvent("编辑页_图片消除_remove", "1.2.0");
                // Removal runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RemoveClickCoroutine(activity, null));
                return;
            }
            case 4: {
                WebDetailActivity activity = (WebDetailActivity) host;
                WebDetailActivity.Launcher launcher = WebDetailActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            default: {
                VipActivity activity = (VipActivity) host;
                VipActivity.Launcher launcher = VipActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The explanation dialog appears only while Throttle.isBlocked() returns false.
                if (!Throttle.isBlocked()) {
                    SimpleDialog simpleDialog = new SimpleDialog(activity);
                    simpleDialog.setTitleText(R.string.activity_purchase_why_pay);
                    simpleDialog.setContent(R.string.dialog_why_pay_message);
                    simpleDialog.show();
                }
            }
        }
    }

}
