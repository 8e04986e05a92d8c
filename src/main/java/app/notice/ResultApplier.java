/*
 * Main-thread step that DownloadProgressListener posts after a successful download. It clears the
 * task's downloading and locked flags and points the output and mask paths at fixed file names in
 * the project directory. It sets the debug path only when the debug file existed, then hands the
 * task to RetouchManager.finishResult.
 */
package app.notice;

import com.prilaren.videoretouch.bean.task.RetouchTask;

import java.io.File;

public final class ResultApplier implements Runnable {
    public final RetouchTask task;
    public final File resultDir;
    public final boolean debugExists;
    public final String resultDebugPath;

    public ResultApplier(RetouchTask task, File resultDir, boolean debugExists, String resultDebugPath) {
        this.task = task;
        this.resultDir = resultDir;
        this.debugExists = debugExists;
        this.resultDebugPath = resultDebugPath;
    }

    @Override
    public final void run() {
        RetouchTask retouchTask = this.task;
        File file = this.resultDir;
        boolean hasDebug = this.debugExists;
        String debugPath = this.resultDebugPath;
        retouchTask.setDownloading(false);
        retouchTask.setLocked(false);
        retouchTask.setResultOutputPath(file + "/inpaint_output.mp4");
        retouchTask.setResultMaskPath(file + "/inpaint_mask.mp4");
        if (hasDebug) {
            retouchTask.setResultDebugPath(debugPath);
        }
        RetouchManager.INSTANCE.finishResult(retouchTask);
    }
}
