/*
 * Passes export engine callbacks on to the album activity. onEnd marks encoding as stopped and
 * runs the fallback. onPaused closes the progress dialog and timer and, unless encoding stopped,
 * opens the crop page for pendingMedia. The shared BooleanRef makes this cleanup happen only once.
 */
package album

import androidx.lifecycle.lifecycleScope
import app.media.export.DelayedResetTask
import app.media.export.ExportCallback
import app.media.export.GlExportEngine
import com.prilaren.videoretouch.page.album.AlbumActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ExportDrawerListener(
    val drawerController: GlExportEngine,
    val activity: AlbumActivity,
    val fallbackCallback: () -> Boolean,
    val exportState: Ref.BooleanRef
) : ExportCallback {

    /**
     * Set by onEnd; when it is true, onPaused skips opening the crop page.
     */
    var encodeStopped = false

    override fun onEnd() {
        encodeStopped = true
        drawerController.flushQueue()
        activity.lifecycleScope.launch { fallbackCallback() }
    }

    override fun onReady() = Unit

    override fun onFinished() {
        // Posts a reset task, built with the engine's frame rate, to the engine's own handler.
        drawerController.postToHandler(DelayedResetTask(drawerController, drawerController.frameRate))
    }

    override fun onProgress() {
        drawerController.flushQueue()
    }

    override fun onPaused() {
        // The activity fields are changed inside lifecycleScope, which runs on the main dispatcher
        // rather than on the engine's thread.
        activity.lifecycleScope.launch {
            activity.transcoding = false
            // Only the first stop is handled.
            if (!exportState.element) {
                exportState.element = true
                activity.progressDialog.dismissSafely()
                activity.timer?.cancel()
                activity.timer = null

                if (!encodeStopped) {
                    activity.pendingMedia?.let { activity.openCropPage(it) }
                }
            }
        }
    }
}
