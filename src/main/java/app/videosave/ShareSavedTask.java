/*
 * Main-thread follow-up to a video save. It closes the loading dialog and, when a saved file path
 * was found, shows a confirmation toast and opens the share screen for that file.
 */
package app.videosave;

import android.app.Activity;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.share.ShareActivity;

import app.album.AlbumMedia;
import app.dialog.LoadingDialog;
import app.media.ToastUtil;
import kotlin.jvm.internal.Ref;

public final class ShareSavedTask implements Runnable {
    public final Ref.ObjectRef tmpPath;
    public final Activity context;
    public final LoadingDialog dialog;
    public final AlbumMedia albumMedia;

    @Override
    public final void run() {
        LoadingDialog loadingDialog = this.dialog;
        Ref.ObjectRef ref = this.tmpPath;
        Activity activity = this.context;
        AlbumMedia mediaItem = this.albumMedia;
        // Dismissal comes before the null check, so the dialog closes whether or not a path
        // arrived.
        loadingDialog.dismiss();
        // element is a String set by VideoSaveTask before it posts this task; when it is null, no
        // toast is shown and no screen is launched.
        if (ref.element != null) {
            ToastUtil.showToast(R.string.activity_share_saved);
            ShareActivity.Companion.launch(activity, AlbumMedia.withPath(mediaItem, (String) ref.element, 126));
        }
    }

    public ShareSavedTask(final LoadingDialog dialog, final Ref.ObjectRef tmpPath, final Activity context, final AlbumMedia albumMedia) {
        this.dialog = dialog;
        this.tmpPath = tmpPath;
        this.context = context;
        this.albumMedia = albumMedia;
    }
}
