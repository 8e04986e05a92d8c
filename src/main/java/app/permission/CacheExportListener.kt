/*
 * Tracks an export session's callbacks for one output file: frame callbacks move the progress
 * dialog, a failure shows a toast and stops the session, a success posts a success task to the
 * session owner, and completion hands the shared values to a background runnable. The Ref boxes
 * are shared mutable holders read when each callback fires, so values set after construction are
 * seen. cacheExportStop records the export as done, dismisses the dialog and, on success, reports
 * a media item built from the output path and current size.
 */
package app.permission

import app.dialog.ProgressDialog
import app.media.ThreadUtil
import app.media.ToastUtil
import app.media.export.ExportSession
import com.hugelettuce.video.retouch.R
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import task.ExportSuccessTask

class CacheExportListener(
    private val exportSuccess: Ref.BooleanRef,
    private val exportDrawer: ExportSession,
    private val drawerIndex: Ref.IntRef,
    private val progressDialog: ProgressDialog,
    private val onExported: (MediaItem) -> Unit,
    private val outputPath: String,
    private val widthRef: Ref.IntRef,
    private val heightRef: Ref.IntRef,
) :
    ExportSession.ExportListener {
    override fun onFrameStart() {
    }

    /**
     * Runs on the main scope and does nothing once exportSuccess is set, so a failure arriving
     * after cacheExportStop shows no toast.
     */
    override fun onFailure() {
        ExportHelper.scope.launch {
            if (!exportSuccess.element) {
                ToastUtil.showToast(R.string.view_not_supported)
                exportDrawer.postFinish()
            }
        }
    }

    override fun onSuccess() {
        exportDrawer.owner.postRender(
            ExportSuccessTask(
                exportDrawer,
                drawerIndex.element,
                1
            )
        )
    }

    override fun onComplete(success: Boolean) {
        ThreadUtil.runInBackground(
            ExportRunnable(
                cacheEnabled,
                success,
                exportSuccess,
                progressDialog,
                onExported,
                outputPath,
                widthRef,
                heightRef
            )
        )
    }

    /**
     * Progress is measured over the start..end window, e.g. start 1000, end 3000, time 2000 gives
     * 50.
     */
    override fun onFrame(time: Long, duration: Long, start: Long, end: Long) {
        ExportHelper.scope.launch {
            // progress is capped at 100 percent
            progressDialog.setProgress(min(100, ((time - start) * 100f / (end - start)).toInt()))
        }
    }

    /**
     * Initialized in the constructor, so it is already set when onComplete reads it.
     */
    private val cacheEnabled = true
}

fun cacheExportStop(
    exportSuccess: Ref.BooleanRef,
    progressDialog: ProgressDialog,
    success: Boolean,
    onExported: (MediaItem) -> Unit,
    outputPath: String,
    widthRef: Ref.IntRef,
    heightRef: Ref.IntRef,
) {
    // Set before dismissing so any pending onFailure coroutine skips its toast and finish.
    exportSuccess.element = true
    progressDialog.dismissSafely()
    if (success) {
        onExported(MediaItem(outputPath, width = widthRef.element, height = heightRef.element))
    }
}
