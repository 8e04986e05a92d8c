/*
 * Downloads files over HTTP through one shared OkHttp client, either asynchronously with progress
 * callbacks or synchronously on the calling thread. download() enqueues a call, registers the
 * listener under the request URL so that a second request for the same URL is ignored while one is
 * running, and records the outcome in stateMap under the local path. Each body streams into a
 * sibling file ending in "temp" and is then renamed onto the target, so the target path does not
 * hold a half-written file. Callers read results through getFileState() or the listener, and
 * removing a listener does not stop the transfer.
 */
package com.prilaren.videoretouch.util.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.adconfig.ErrorReporter;

import app.media.FileUtil;

import net.OkHttpClientFactory;

/**
 * Keeps per-URL listeners and per-path states in synchronized maps, since OkHttp callback threads
 * and parallel background tasks touch them too; synchronous calls stay in a plain HashMap.
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";

    private static DownloadHelper instance;
    /**
     * Keyed by downloadUrl; an entry marks a download in flight. Each normal finish path removes
     * it, which lets the same URL be requested again.
     */
    private Map<String, ProgressListener> listenerMap = Collections.synchronizedMap(new HashMap<>()); // 监听列表
    /**
     * download() keys this map by local file path, not by URL, and each entry keeps the last state
     * written for that path.
     */
    private Map<String, DownloadState> stateMap = Collections.synchronizedMap(new HashMap<>());
    private OkHttpClient client;
    /**
     * Plain HashMap used by synDownload() and cancelDownload(); nothing here synchronizes access
     * to it.
     */
    private HashMap<String, Call> callMap = new HashMap<>();

    private DownloadHelper() {
        client = OkHttpClientFactory.createClient();
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) { // 保证效率
            synchronized (DownloadHelper.class) {
                if (instance == null) { // 保证线程安全
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }


    public interface ProgressListener {
        /**
         * got is the number of bytes written so far. length is the body size during ING and
         * SUCCESS; on FAIL it is 0 for a network failure, -1 for a non-2xx reply and -2 for a read
         * or write error.
         */
        void update(String url, long got, long length, DownloadState state);
    }

    /// 下载文件
    public void download(String url, String downloadUrl, String path, ProgressListener listener) {
        // A null listener is stored as a null value, so get() still returns null and does not
        // block a repeat call for that URL.
        if (listenerMap.get(downloadUrl) != null) return;

        Request request = new Request.Builder()
                .url(downloadUrl)
                .addHeader("User-Agent", ErrorReporter.getInstance().getUserAgent())
                .build();
        listenerMap.put(downloadUrl, listener);
        // State is set before the call is enqueued, so getFileState(path) reports ING straight
        // away.
        stateMap.put(path, DownloadState.ING);

        // 记录开始时间
        final long beginTime = System.currentTimeMillis();

        Call call = client.newCall(request);
        // OkHttp runs these callbacks on its worker threads, so listener.update is never called on
        // the main thread from here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ErrorReporter.getInstance().reportDownloadResult(e, -1, downloadUrl);
                stateMap.put(path, DownloadState.FAIL);
                listenerMap.remove(downloadUrl);
                if (listener != null) {
                    // url, not downloadUrl, is the id passed back to listeners; it is used only
                    // for that.
                    listener.update(url, 0, 0, DownloadState.FAIL);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The old target is deleted before the HTTP status is checked, so a failed
                // re-download also leaves no earlier copy behind.
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    Log.d(TAG, "onResponse: 删除文件 " + path);
                }
                // 临时文件
                File tempFile = new File(path + "temp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileUtil.createParentDirs(tempFile.getAbsolutePath());

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // OkHttp gives -1 when the size is unknown, and that -1 then reaches ING and
                    // SUCCESS updates as length; the state tells it apart from the -1 failure
                    // code.
                    long total = response.body().contentLength();
                    if (!response.isSuccessful()) {
                        ErrorReporter.getInstance().reportDownloadResult(null, response.code(), downloadUrl);
                        stateMap.put(path, DownloadState.FAIL);
                        listenerMap.remove(downloadUrl);
                        if (listener != null) {
                            listener.update(url, 0, -1, DownloadState.FAIL);
                        }
                        // 上报结果
                        sendAnalysis(response, false, beginTime);
                        return;
                    }
                    long current = 0;
                    is = response.body().byteStream();
                    fos = new FileOutputStream(tempFile);
                    // Each read fills at most 2048 bytes. If every read fills the buffer, a
                    // 5000-byte body reports current as 2048, 4096 and then 5000.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        current += len;
                        if (listener != null) {
                            listener.update(url, current, total, DownloadState.ING);
                        }
                    }
                    fos.flush();
                    is.close();
                    fos.close();

                    // The rename runs only after both streams are flushed and closed, so the
                    // target receives the complete data.
                    tempFile.renameTo(file);

                    stateMap.put(path, DownloadState.SUCCESS);
                    if (listener != null) {
                        listener.update(url, total, total, DownloadState.SUCCESS);
                    }
                    // 上报结果
                    sendAnalysis(response, true, beginTime);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from reading, writing or closing deletes both files and
                    // reports -2. The streams are closed again below because the close calls on
                    // the normal path may not have been reached.
                    stateMap.put(path, DownloadState.FAIL);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    if (listener != null) {
                        listener.update(url, 0, -2, DownloadState.FAIL);
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ex) {
                        // 关闭失败时忽略
                    }
                    // 上报结果
                    sendAnalysis(response, false, beginTime);
                }
                // Reached after success and after an IOException; the non-2xx branch has already
                // removed its entry and returned.
                listenerMap.remove(downloadUrl);
            }
        });
    }

    /// 移除监听器
    public void removeListeners(String url) {
        // Removing the entry neither cancels the call nor stops updates, because the callback
        // holds its own reference to the listener; it only lets download() accept that URL again.
        if (listenerMap == null || TextUtils.isEmpty(url)) return;
        listenerMap.remove(url);
    }

    /// 移除监听器
    public void removeListeners(List<String> urls) {
        if (listenerMap == null || urls == null) return;
        for (String url : urls) {
            listenerMap.remove(url);
        }
    }

    /// 移除所有监听器
    public void removeAllListener() {
        // Same effect as removeListeners for every URL at once; running downloads carry on and
        // still call their listeners.
        if (listenerMap == null) return;
        listenerMap.clear();
    }

    /// 下载文件状态
    public DownloadState getFileState(String downloadUrl) {
        // Any key without an entry reads as FAIL, so an unknown file looks the same as a failed
        // one; download() writes these keys as local paths.
        return stateMap.get(downloadUrl) == null ? DownloadState.FAIL : stateMap.get(downloadUrl);
    }

    /**
     * Writes into the same map that download() keys by local path.
     */
    public void setFileState(String downloadUrl, DownloadState state) {
        stateMap.put(downloadUrl, state);
    }

    /**
     * Blocks the calling thread for the whole transfer, so on Android it cannot run on the main
     * thread. It returns true only after the body is written and renamed, and false on a non-2xx
     * reply or an IOException. Any Call stored under url is cancelled first.
     */
    public boolean synDownload(String url, String downloadUrl, File file) {
        Call call = callMap.get(url);
        if (call != null) {
            call.cancel();
            callMap.remove(url);
        }

        Request request = new Request.Builder()
                .url(downloadUrl)
                .addHeader("User-Agent", ErrorReporter.getInstance().getUserAgent())
                .build();

        try {
            Response response = client.newCall(request).execute();
            // A non-2xx reply returns before anything is written, leaving any existing target file
            // as it was.
            if (!response.isSuccessful()) {
                callMap.remove(url);
                return false;
            }
            ErrorReporter.getInstance().reportDownloadResult(null, response.code(), downloadUrl);

            InputStream is = null;
            byte[] buf = new byte[2048];
            FileOutputStream fos = null;
            int len;

            // Uses the same "temp" suffix as download(), but unlike download() it does not delete
            // the target file first.
            File tempFile = new File(file.getPath() + "temp");

            if (tempFile.exists()) {
                tempFile.delete();
            }

            is = response.body().byteStream();
            fos = new FileOutputStream(tempFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
            tempFile.renameTo(file);
            callMap.remove(url);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            callMap.remove(url);
            return false;
        }
    }

    /**
     * Cancels a Call stored under url but leaves its callMap entry and stateMap as they are; if
     * there is no entry, it does nothing.
     */
    public void cancelDownload(String url) {
        if (callMap == null) return;
        Call call = callMap.get(url);
        if (call == null) return;
        call.cancel();
    }

    private void sendAnalysis(Response response, boolean success, long beginTime) {

    }
}
