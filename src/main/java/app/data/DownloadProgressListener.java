/*
 * Passes DownloadHelper progress reports on to a one-argument Kotlin callback. On SUCCESS it posts
 * a CallbackWithPath task carrying localPath through FileCache's runOnMain, and on FAIL an
 * InvokeWithNull task. Any other state triggers nothing.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;
import com.prilaren.videoretouch.util.download.DownloadHelper;
import com.prilaren.videoretouch.util.download.DownloadState;

public final class DownloadProgressListener implements DownloadHelper.ProgressListener {
    private final kotlin.jvm.functions.Function1 callback;
    private final String localPath;

    public DownloadProgressListener(kotlin.jvm.functions.Function1 callback, String localPath) {
        this.callback = callback;
        this.localPath = localPath;
    }

    @Override
    public final void update(String url, long current, long total, DownloadState state) {
        kotlin.jvm.functions.Function1 callback = this.callback;
        String localPath = this.localPath;
        // These checks throw NullPointerException if either captured value is null, before the
        // state is looked at.
        Intrinsics.checkNotNullParameter(callback, "$cb");
        Intrinsics.checkNotNullParameter(localPath, "$localPath");
        if (state == DownloadState.SUCCESS) {
            FileCache.INSTANCE.runOnMain(new CallbackWithPath(callback, localPath));
        } else if (state == DownloadState.FAIL) {
            FileCache.INSTANCE.runOnMain(new InvokeWithNull(callback));
        }
    }
}
