/*
 * Handles an OkHttp download response for one url and target path. A successful body is streamed
 * into a file named path plus "temp", which is then renamed onto the path. Outcomes record SUCCESS
 * or FAIL for the path in the manager's states map and remove the url from its pending map. The
 * completion listener is notified when one is set.
 */
package download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import download.DownloadManager.CompletionListener;
import app.adconfig.ErrorReporter;
import app.media.FileUtil;

public final class DownloadCallback implements Callback {

    public final String url, path, tag;
    public final DownloadManager manager;

    public final CompletionListener listener;

    public DownloadCallback(DownloadManager manager, String url, String path) {
        this.manager = manager;
        this.url = url;
        this.path = path;
        listener = null;
        tag = "ConfigManager";
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        Log.e("DownloadHelper", "onResponse: 下载文件失败=" + url, exception);

        // Passes -1 as the code because a network failure has no HTTP status.
        ErrorReporter.getInstance().report(exception, -1, url);

        manager.states.put(path, DownloadStatus.FAIL);
        manager.pending.remove(url);

        CompletionListener callback = listener;
        if (null != callback) callback.onComplete();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buffer = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        File file = new File(path);
        // An old file at the target path is removed before anything is downloaded, so it is gone
        // even if this download then fails.
        if (file.exists()) {
            file.delete();
            Log.d("DownloadHelper", "onResponse: 删除文件 " + path);
        }

        // the body is written to a temporary file that replaces the target once complete
        File temp = new File(path + "temp");
        if (temp.exists()) {
            temp.delete();
        }
        FileUtil.createParentDirs(temp.getAbsolutePath());

        try {
            response.body().contentLength();
            // Any status outside 200 to 299 marks the path failed and returns before any body is
            // read or written.
            if (!response.isSuccessful()) {
                Log.e("DownloadHelper", "onResponse error:" + response.code());

                ErrorReporter.getInstance().report(null, response.code(), url);

                manager.states.put(path, DownloadStatus.FAIL);
                manager.pending.remove(url);

                CompletionListener callback = listener;
                if (null != callback) callback.onComplete();

                return;
            }

            is = response.body().byteStream();
            fos = new FileOutputStream(temp);

            // Copies the body in 2048-byte chunks until read returns -1. A listener, when set, is
            // notified after every chunk as well as at the end.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                CompletionListener callback = listener;
                if (null != callback) callback.onComplete();
            }

            fos.flush();

            if (null != is) {
                is.close();
            }
            if (null != fos) {
                fos.close();
            }

            temp.renameTo(file);

            manager.states.put(path, DownloadStatus.SUCCESS);

            CompletionListener callback = listener;
            if (null != callback) callback.onComplete();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DownloadHelper", "onResponse: 写文件失败", e);
            manager.states.put(path, DownloadStatus.FAIL);

            // Both the target and the partial temp file are deleted, so no half-written file
            // remains at either name.
            if (file.exists()) {
                file.delete();
            }
            if (temp.exists()) {
                temp.delete();
            }

            CompletionListener callback = listener;
            if (null != callback) callback.onComplete();

            // The streams are closed here because the failure may have come before the normal
            // close calls.
            try {
                if (null != is) {
                    is.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException closeError) {
                Log.e("DownloadHelper", "关闭流失败", closeError);
            }
        }

        // Reached after a completed copy or a write failure; the non-success branch has already
        // removed the url and returned.
        manager.pending.remove(url);
    }
}
