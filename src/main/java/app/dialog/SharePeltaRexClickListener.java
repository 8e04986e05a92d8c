/*
 * Handles clicks for the confirm and processing dialogs, the editor tutorial, and sharing, chosen
 * by clickType with host cast to the matching type. It parallels ShareDialogClickListener, but
 * case 0 runs the confirm callback instead of cancel, case 1 runs check-later instead of cancel,
 * and the default share passes no target package.
 */
package app.dialog;

import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.share.ShareActivity;

import java.io.File;

import analytics.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.album.AlbumMedia;
import app.media.Sharer;

public final class SharePeltaRexClickListener implements View.OnClickListener {
    public final int clickType;
    public final Object host;

    public SharePeltaRexClickListener(Object host, int clickType) {
        this.clickType = clickType;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (clickType) {
            case 0: {
                AppConfirmDialog dialog = (AppConfirmDialog) host;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.dismissSafely();
                // onConfirm may be null; the dialog is dismissed first either way.
                Function0<Unit> callback = dialog.onConfirm;
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            }
            case 1: {
                ProcessingDialog dialog = (ProcessingDialog) host;
                int companionId = ProcessingDialog.COMPANION_ID;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                AppContext.logEvent("编辑页_AI消除_稍后查看", "1.0.0");
                dialog.dismiss();
                // The check-later event is logged first, then the dialog closes, then onCheckLater
                // runs.
                dialog.onCheckLater.invoke();
                return;
            }
            case 2: {
                PeltaRexActivity activity = (PeltaRexActivity) host;
                int companionId = PeltaRexActivity.COMPANION_ID;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logEvent("编辑页_AI消除_教程", "1.0.0");
                // Logs the tutorial event, then shows the dialog obtained through getValue().
                activity.tutorialDialog.getValue().show();
                return;
            }
            default: {
                ShareActivity activity = (ShareActivity) host;
                ShareActivity.ShareLauncher shareLauncher = ShareActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logShareEvent();
                AlbumMedia mediaItem = activity.media;
                if (mediaItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("media");
                    throw null;
                }
                String str = mediaItem.path;
                // Sharing happens only if the file still exists at the media path.
                if (new File(str).exists()) {
                    Sharer playerHolder = activity.getPlayerHolder();
                    AlbumMedia mediaItem2 = activity.media;
                    if (mediaItem2 != null) {
                        // Passes null as the target package, where ShareDialogClickListener passes
                        // a fixed one.
                        playerHolder.share(mediaItem2.path, activity.isPhoto ? 1 : 0, null);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("media");
                        throw null;
                    }
                }
                return;
            }
        }
    }

}
