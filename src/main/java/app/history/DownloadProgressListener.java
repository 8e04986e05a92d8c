/*
 * Forwards download progress for the main screen to its progress dialog. While the shared
 * dismissed flag is false, each update launches a DownloadProgressTask on the activity's lifecycle
 * scope. The task carries the state, the byte counts, the dialog and the success callback, so the
 * UI work runs in a coroutine tied to the activity and is cancelled with it. Setting the flag
 * elsewhere stops further dialog updates without unregistering this listener.
 */
package app.history;

import com.prilaren.videoretouch.page.main.DownloadProgressTask;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.util.download.DownloadHelper;
import com.prilaren.videoretouch.util.download.DownloadState;

import kotlin.jvm.internal.Intrinsics;
import app.dialog.ProgressDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class DownloadProgressListener implements DownloadHelper.ProgressListener {
    /**
     * This is a mutable box rather than a boolean, so a flip by the code that owns it is seen here
     * on the next update.
     */
    public final Ref.BooleanRef dismissed;
    public final com.prilaren.videoretouch.page.main.MainActivity activity;
    public final ProgressDialog progressDialog;
    public final Function0 onSuccess;
    public DownloadProgressListener(Ref.BooleanRef dismissed, com.prilaren.videoretouch.page.main.MainActivity activity, ProgressDialog progressDialog, Function0 onSuccess) {
        this.dismissed = dismissed;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void update(String id, long progress, long total, DownloadState state) {
        Ref.BooleanRef dismissedFlag = dismissed;
        MainActivity self = activity;
        ProgressDialog dialog = progressDialog;
        Function0 successAction = onSuccess;
        MainActivity.Launcher launcher = MainActivity.companion;
        Intrinsics.checkNotNullParameter(dismissedFlag, "$dismissed");
        Intrinsics.checkNotNullParameter(self, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$downloadProgressDialog");
        Intrinsics.checkNotNullParameter(successAction, "$onSuccess");

        // progress updates are forwarded to the UI only while the dialog is still shown
        if (!dismissedFlag.element) {
            // Each update launches its own coroutine. The id is not passed on, only the state,
            // progress and total.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DownloadProgressTask(state, dialog, successAction, progress, total, null));
        }
    }
}
