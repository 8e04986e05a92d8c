/*
 * Receives the state of one config download started by ConfigSyncListener and reports it through
 * the latch, counter and success set that listener created.
 */
package app.config;

import com.prilaren.videoretouch.util.download.DownloadHelper;
import com.prilaren.videoretouch.util.download.DownloadState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Ref;

public final class DownloadListener implements DownloadHelper.ProgressListener {
    public final CountDownLatch latch;
    public final String url;
    public final HashSet successFiles;
    public final HashMap fileNameMap;
    public final Ref.IntRef successCount;
    public final String saveDir;

    public DownloadListener(CountDownLatch latch, String url, HashSet downloadSuccessFileSet, HashMap downloadConfigFileNameMap, Ref.IntRef successCnt, String saveDir) {
        this.latch = latch;
        this.url = url;
        this.successFiles = downloadSuccessFileSet;
        this.fileNameMap = downloadConfigFileNameMap;
        this.successCount = successCnt;
        this.saveDir = saveDir;
    }

    @Override
    public void update(String localUrl, long total, long read, DownloadState downloadState) {
        if (downloadState == null) {
            return;
        }

        switch (downloadState) {
            case FAIL:
                // A failed file counts down without a success, so await returns and nothing is
                // switched.
                latch.countDown();
                break;
            case SUCCESS:
                // fileNameMap leads this listener's URL back to the file name it was saved as, and
                // that name goes into successFiles.
                String localFileName = (String) fileNameMap.get(url);
                // Locking the shared IntRef guards both the HashSet and the counter, using the
                // same monitor the copy threads lock. Counting down only after the lock lets the
                // awaiting thread see both updates.
                synchronized (successCount) {
                    successFiles.add(localFileName);
                    successCount.element++;
                }
                latch.countDown();
                break;
            // Progress updates leave the latch alone.
            default:
        }
    }
}
