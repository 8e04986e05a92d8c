/*
 * Listener for a task's result download that checks storage, throttles progress reports and
 * unpacks the finished zip. On each update it first compares free external storage with twice the
 * total size; on a shortfall it drops the URL's listeners and posts a main-thread action for the
 * task. On success it copies the temp file to a new .zip path, unzips it into the task's project
 * directory and posts a ResultApplier to the main thread. The FAIL and UNKNOWN states, a failed
 * copy and an unzip error each run the fail callback. The temp file is deleted on success and on
 * each of these failure paths.
 */
package app.notice;

import android.os.Environment;
import android.os.StatFs;

import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.util.download.DownloadHelper;
import com.prilaren.videoretouch.util.download.DownloadState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.data.FilePaths;
import app.media.ThreadUtil;
import app.media.FileUtil;

public final class DownloadProgressListener implements DownloadHelper.ProgressListener {
    /**
     * One-element arrays work as mutable cells: they are the same arrays the caller passed in, so
     * the storage flag and the last report time persist between update calls.
     */
    public final boolean[] checkedSD;
    public final String url;
    public final long[] lastTimeUs;
    public final RetouchTask task;
    public final String tempPath;
    public final kotlin.jvm.functions.Function0 downloadFailCb;

    public DownloadProgressListener(boolean[] checkedSD, String url, long[] lastTimeUs, RetouchTask task, String tempPath, kotlin.jvm.functions.Function0 downloadFailCb) {
        this.checkedSD = checkedSD;
        this.url = url;
        this.lastTimeUs = lastTimeUs;
        this.task = task;
        this.tempPath = tempPath;
        this.downloadFailCb = downloadFailCb;
    }

    @Override
    public final void update(String str, long downloaded, long total, DownloadState downloadState) {
        boolean[] checked = this.checkedSD;
        String downloadUrl = this.url;
        long[] lastTime = this.lastTimeUs;
        RetouchTask retouchTask = this.task;
        String tempFilePath = this.tempPath;
        kotlin.jvm.functions.Function0 failCallback = this.downloadFailCb;
        if (!checked[0]) {
            // The download needs twice its total size free; for example, a 300 MB download needs
            // 600 MB available.
            long required = 2 * total;
            long available;
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                available = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } catch (Exception e2) {
                e2.printStackTrace();
                // If the storage query throws, free space counts as unlimited, so the download is
                // not stopped.
                available = Long.MAX_VALUE;
            }
            // Stop the download when free storage is below twice its size.
            if (available < required) {
                // checkedSD is set only here, so the storage check repeats on every update until
                // space is found short.
                checked[0] = true;
                DownloadHelper.getInstance().removeListeners(downloadUrl);
                ThreadUtil.runOnMain(new androidx.lifecycle.w_2(retouchTask, 3));
                return;
            }
        }
        switch (downloadState) {
            case ING:
                // Report progress at most every 100 ms.
                if (Math.abs(System.currentTimeMillis() - lastTime[0]) > 100) {
                    lastTime[0] = System.currentTimeMillis();
                    // Progress is reported with state 7 and false; the downloaded and total byte
                    // counts are not forwarded.
                    RetouchManager.INSTANCE.updateProcessState(retouchTask, 7, false);
                }
                break;
            case SUCCESS: {
                FilePaths filePaths = FilePaths.INSTANCE;
                String zipPath = filePaths.tempFilePath(".zip");
                // The temp download is copied, not moved, to a fresh zip path. That copy is what
                // gets recorded and unzipped, and the temp file is deleted after the switch.
                if (FileUtil.copyFile(tempFilePath, zipPath)) {
                    retouchTask.setResultZipPath(zipPath);
                    File projectDirFor = filePaths.projectDirFor(retouchTask.getId());
                    String path = projectDirFor.getPath();
                    // If the copied zip is missing, unzipping is skipped and the result is still
                    // applied from whatever the project directory holds.
                    if (new File(zipPath).exists()) {
                        FileInputStream fileInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(zipPath);
                            // An unzip failure runs the failure callback; the result paths are
                            // not applied.
                            FileUtil.unzip(fileInputStream, path);
                        } catch (IOException e3) {
                            e3.printStackTrace();
                            failCallback.invoke();
                            FileUtil.deletePath(zipPath);
                            FileUtil.deletePath(tempFilePath);
                            return;
                        } finally {
                            if (fileInputStream != null) {
                                try {
                                    fileInputStream.close();
                                } catch (IOException e4) {
                                    e4.printStackTrace();
                                }
                            }
                        }
                    }
                    String debugPath = projectDirFor + "/inpaint_debug.mp4";
                    // Whether the debug video exists is checked here, before posting, and passed
                    // as a flag; ResultApplier sets the debug path only when the flag is true.
                    boolean exists = new File(debugPath).exists();
                    ThreadUtil.runOnMain(new ResultApplier(retouchTask, projectDirFor, exists, debugPath));
                } else {
                    failCallback.invoke();
                    FileUtil.deletePath(zipPath);
                }
                FileUtil.deletePath(tempFilePath);
                break;
            }
            case FAIL:
            case UNKNOWN:
                // FAIL and UNKNOWN both count as a failed download; any other state goes to
                // default and does nothing.
                failCallback.invoke();
                FileUtil.deletePath(tempFilePath);
                break;
            default:
                break;
        }
    }
}
