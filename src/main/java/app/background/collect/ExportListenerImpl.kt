/*
 * Receives decode callbacks while the cutout is being made and forwards them to the screen.
 * Progress is throttled, turned into a percentage, and set on the progress dialog inside the
 * activity's lifecycle scope. When decoding ends, the pipeline is destroyed at once and
 * CutoutEndJob runs in that scope.
 */
package app.background.collect

import androidx.lifecycle.lifecycleScope
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import app.decoder.DecodeListener
import app.decoder.EndCause
import app.dialog.AppConfirmDialog
import app.dialog.ProgressDialog
import app.media.export.ExportPipeline
import kotlinx.coroutines.launch

class ExportListenerImpl(
    val activity: BackgroundRemoveActivity,
    val progressCallback: ProgressDialog,
    val exporter: ExportPipeline,
    val completionCallback: AppConfirmDialog
) : DecodeListener {

   var lastProgressTime = 0L

   override fun onProgress(frames: Long, total: Long) {
      // 进度回调限流：100ms 内只更新一次
      val now = System.currentTimeMillis()
      // lastProgressTime starts at 0, so the first call always passes. A call 40 ms after the last
      // one that passed is dropped and is not replayed.
      if (now - lastProgressTime < 100L) return
      lastProgressTime = now
      activity.lifecycleScope.launch {
         // Example: 30 of 120 frames gives 30 * 100 / 120 = 25.
         progressCallback.setProgress((frames.toFloat() * 100f / total.toFloat()).toInt())
      }
   }

   override fun onEnd(cause: EndCause) {
      exporter.destroy()
      activity.lifecycleScope.launch {
         CutoutEndJob(progressCallback, completionCallback, cause, activity).execute()
      }
   }

}
