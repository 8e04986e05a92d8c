/*
 * Exports the current video to the album and picks unused output file names. exportToAlbum chooses
 * the path, shows a progress dialog whose cancel button opens a confirm dialog, installs a
 * listener on the export session, then posts an encoder setup task to the session owner. The
 * listener updates progress, deletes the file on failure, and on completion scans the file and
 * opens the share page. createOutputPath resolves the save directory, creates it if missing and
 * returns the first free candidate name.
 */
package app.permission

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.util.Log
import app.dialog.AppConfirmDialog
import app.dialog.PageActionClickListener
import app.dialog.ProgressDialog
import app.media.DirectoryNames
import app.media.FileUtil
import app.media.MediaScanListener
import app.media.MediaSaver
import app.media.export.EncoderSetupTask
import app.media.export.ExportSession
import app.media.export.PreviewHost
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import com.prilaren.videoretouch.page.share.ShareActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import task.ExportSuccessTask
import java.io.File
import java.io.IOException
import java.util.Date
import kotlin.math.min

object ExportHelper {

    @JvmField val scope = MainScope()
    /**
     * File deletion from the confirm handler runs here, off the main thread.
     */
    val ioScope = CoroutineScope(Dispatchers.IO)

    fun exportToAlbum(
        activity: Activity,
        mediaItem: MediaItem,
        previewDrawer: PreviewHost,
        exportDrawer: ExportSession
    ) {
        // Chosen before any dialog so the cancel and failure handlers delete the same file.
        val outputPath = createOutputPath(2, "mp4")
        val progressDialog = ProgressDialog(activity)

        val requestSize = previewDrawer.frameSize
        // Falls back to -1 when there is no player or decoder; the same value goes to the encoder
        // setup and the success task.
        val frameRate = previewDrawer.player?.decoder?.run { frameRate } ?: -1

        val confirmDialog = AppConfirmDialog(activity)
        confirmDialog.setMessage(R.string.dialog_confirm_cancel)
        confirmDialog.setCancel(R.string.cancel) {
            confirmDialog.dismissSafely()
        }
        // Confirming stops the session and removes the partial file.
        confirmDialog.setConfirm(R.string.confirm) {
            exportDrawer.postFinish()
            confirmDialog.dismissSafely()
            ioScope.launch {
                FileUtil.deletePath(outputPath)
            }
        }
        progressDialog.setProgress(0)
        progressDialog.setExplainText(R.string.dialog_saving_progress)
        progressDialog.setHintText(R.string.dialog_progress_not_exit)
        progressDialog.binding.cancel.setOnClickListener(PageActionClickListener(confirmDialog, 1))
        progressDialog.show()
        exportDrawer.listener = object : ExportSession.ExportListener {
            override fun onFrameStart() {
            }

            // Unlike the confirm path, this deletes on the calling thread.
            override fun onFailure() {
                exportDrawer.postFinish()
                FileUtil.deletePath(outputPath)
            }

            override fun onSuccess() {
                exportDrawer.owner.postRender(ExportSuccessTask(exportDrawer, frameRate, 1))
            }

            // Progress is time over duration, e.g. time 1500 of 3000 gives 50; min keeps it at
            // most 100.
            override fun onFrame(time: Long, duration: Long, start: Long, end: Long) {
                scope.launch {
                    // progress is capped at 100 percent
                    progressDialog.setProgress(min(100, (time * 100f / duration).toInt()))
                }
            }

            // Both dialogs are dismissed, so a confirm dialog still open when the export ends is
            // closed too.
            override fun onComplete(success: Boolean) {
                scope.launch {
                    confirmDialog.dismissSafely()
                    progressDialog.dismissSafely()
                    if (success) {
                        // Asks the media scanner to index the new file so it appears in the
                        // gallery.
                        activity.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://$outputPath")
                            )
                        )
                        ShareActivity.launch(
                            activity, MediaItem(
                                outputPath,
                                previewDrawer.timestamp,
                                requestSize.width, requestSize.height
                            )
                        )
                    }
                }
            }
        }
        // Posted last, after the listener is installed, so every callback from the setup finds it.
        exportDrawer.owner.postRender(
            EncoderSetupTask(exportDrawer, outputPath, requestSize.width, requestSize.height, frameRate)
        )
    }

    fun createOutputPath(type: Int, suffix: String): String {
        val context = App.getContext()
        val mediaSaver = MediaSaver(context)
        val date = Date()
        var dirPath = DirectoryNames.getSaveDirectory()
        // drop a trailing separator
        if (dirPath.length > 0 && dirPath.lastIndexOf('/') == dirPath.length - 1) {
            dirPath = dirPath.substring(0, dirPath.length - 1)
        }
        // Absolute paths are used as given; relative ones are resolved under the public directory
        // named by MediaSaver.dcimDirectory.
        val dir = if (dirPath.startsWith("/")) {
            File(dirPath)
        } else {
            File(Environment.getExternalStoragePublicDirectory(MediaSaver.dcimDirectory), dirPath)
        }
        var file: File? = null
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e("StorageUtils", "failed to create directory")
            }
            // Only reached when the directory was missing; a scan is requested if it still is not
            // a directory.
            if (!dir.isDirectory) {
                MediaScannerConnection.scanFile(
                    context, arrayOf(dir.absolutePath), null,
                    MediaScanListener(mediaSaver, dir)
                )
            }
        }
        // first free name among up to 100 candidates
        for (index in 0 until 100) {
            val fileName = MediaSaver.buildMediaFileName(type, index, ".$suffix", date)
            file = File(dir.path + File.separator + fileName)
            if (!file.exists()) {
                break
            }
        }
        if (file == null) {
            throw IOException()
        }
        return file.absolutePath
    }

}
