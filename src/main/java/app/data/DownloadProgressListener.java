package app.data;

import com.prilaren.videoretouch.util.download.DownloadHelper;
import com.prilaren.videoretouch.util.download.DownloadState;

public final class DownloadProgressListener implements DownloadHelper.ProgressListener {
    private final uf.l_2 callback;
    private final String localPath;

    public DownloadProgressListener(uf.l_2 callback, String localPath) {
        this.callback = callback;
        this.localPath = localPath;
    }

    @Override
    public final void update(String url, long current, long total, DownloadState state) {
        uf.l_2 callback = this.callback;
        String localPath = this.localPath;
        r6.a_2.j(callback, "$cb");
        r6.a_2.j(localPath, "$localPath");
        if (state == DownloadState.SUCCESS) {
            FileCache.runInBackground((Runnable) (new CallbackWithPath(callback, localPath)));
        } else if (state == DownloadState.FAIL) {
            FileCache.runInBackground((Runnable) (new InvokeWithNull(callback)));
        }
    }
}
