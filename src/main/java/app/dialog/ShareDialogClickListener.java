/*
 * Handles three kinds of click: cancelling a confirm dialog, cancelling a processing dialog, and,
 * for any other clickType, sharing the saved media from the share screen to a fixed target
 * package. Sharing goes ahead only if the media path exists on disk; if the file is missing, the
 * click does nothing.
 */
package app.dialog;

import android.view.View;

import com.prilaren.videoretouch.page.share.ShareActivity;

import java.io.File;

import analytics.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.album.AlbumMedia;
import app.media.Sharer;

public final class ShareDialogClickListener implements View.OnClickListener {
    public final int clickType;
    public final Object host;

    public ShareDialogClickListener(Object host, int clickType) {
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
                // The confirm dialog's onCancel may be null and is checked, but ProcessingDialog's
                // onCancel below is invoked without a check.
                Function0<Unit> callback = dialog.onCancel;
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
                dialog.dismiss();
                dialog.onCancel.invoke();
                return;
            }
            default: {
                ShareActivity activity = (ShareActivity) host;
                ShareActivity.ShareLauncher shareLauncher = ShareActivity.LAUNCHER;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppContext.logShareEvent();
                AlbumMedia mediaItem = activity.media;
                // media must be set before sharing; a null value throws an uninitialized-property
                // exception.
                if (mediaItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("media");
                    throw null;
                }
                String str = mediaItem.path;
                if (new File(str).exists()) {
                    Sharer playerHolder = activity.getPlayerHolder();
                    AlbumMedia mediaItem2 = activity.media;
                    if (mediaItem2 != null) {
                        // The type flag is 1 for a photo and 0 otherwise, and the last argument
                        // names the package to share to.
                        playerHolder.share(mediaItem2.path, activity.isPhoto ? 1 : 0, "com.zhiliaoapp.musically");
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
