/*
 * Reacts to GIF conversion events for one album item. When drawing finishes, the item is changed
 * in place to type 0 with the output path, and its duration is set to the encoder's frame time
 * divided by 1000. onResult then receives the path. An init error or a failure only closes the
 * loading dialog.
 */
package album

import androidx.lifecycle.lifecycleScope
import app.media.export.GifEncoder
import app.task.CallbackRunnable
import com.prilaren.videoretouch.page.album.AlbumActivity
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem

class GifExportCallback(
    val activity: AlbumActivity,
    val exporter: GifEncoder,
    val media: MediaItem,
    val outputPath: String,
    val onResult: (String) -> Unit
) : GifEncoder.GifCallback() {

    override fun onDecodeStop() {
        // Once the activity is finishing or destroyed, nothing is posted to the decoder's worker.
        if (activity.isFinishing || activity.isDestroyed) return
        exporter.decoder?.let { it.workerHandler?.post(CallbackRunnable(it, 4)) }
    }

    override fun onDrawerFinish() {
        activity.lifecycleScope.launch {
            activity.lifecycleScope.launch { activity.loadingDialog.dismiss() }
            media.type = 0
            media.duration = exporter.frameTime / 1000
            media.path = outputPath
            onResult(outputPath)
        }
    }

    override fun onDrawerInitError() {
        activity.lifecycleScope.launch { activity.loadingDialog.dismiss() }
    }

    override fun onFail() {
        activity.lifecycleScope.launch { activity.loadingDialog.dismiss() }
    }
}
