/*
 * Decodes the activity's media twice, each capped at 2160, into origin and preview bitmaps, shows
 * them, and starts background detection once per view model. If either decode fails the activity
 * finishes instead. The detectStarted flag decides whether detection is dispatched; otherwise the
 * preview bitmap stands in for the origin.
 */
package app.vellerex

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import peltarex.BitmapTask as DetectRunnable
import app.media.BitmapDecoder
import app.media.ThreadUtil
import app.billing.CleanupRunnable
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vellerex.collect.VelleRexRectBlink

class VelleRexDetectJob(private val activity: VelleRexActivity) {

    suspend fun run() {
        // Cleared once detection is dispatched, not when it finishes.
        activity.viewModel.detecting.update { true }
        val originBitmap = withContext(Dispatchers.IO) {
            BitmapDecoder.decodeWithinSize(activity.viewModel.media.path, 2160f)
        }
        val smallBitmap = withContext(Dispatchers.IO) {
            BitmapDecoder.decodeWithinSize(activity.viewModel.media.path, 2160f)
        }
        if (originBitmap != null && smallBitmap != null) {

            activity.previewBitmap = smallBitmap
            activity.originBitmap = originBitmap

            activity.binding.resultImage.setImageBitmap(activity.previewBitmap)
            activity.binding.originImage.setImageBitmap(activity.originBitmap)

            // Given to the result handler; it blinks detected areas only while the canvas shows
            // boxes, with a frame interval of one second divided by the canvas frame rate.
            val displayRectBlinkEffect: () -> Unit = {
                activity.lifecycleScope.launch {
                    if (activity.binding.canvasView.showBoxes) {
                        //提示检测区域动画
                        (activity.binding.canvasView.context as LifecycleOwner).lifecycleScope.launch(block = VelleRexRectBlink(activity.binding.canvasView, 1000L / activity.binding.canvasView.frameRate))
                    }
                }
            }
            if (activity.viewModel.detectStarted.value) {
                activity.originBitmap = smallBitmap
                activity.binding.originImage.setImageBitmap(activity.originBitmap)
                // Recycled after originImage was switched to the preview bitmap, so no view still
                // shows it.
                BitmapDecoder.recycleBitmap(originBitmap)
            } else {
                synchronized(activity.viewModel.lock) {
                    // Set before dispatch so a later run takes the branch above.
                    activity.viewModel.detectStarted.update { true }
                }
                val scanResultHandler = DetectResultHandler(activity.viewModel, displayRectBlinkEffect)
                ThreadUtil.runInBackground(DetectRunnable(activity.originBitmap, scanResultHandler))
            }

            activity.viewModel.detecting.update { false }

            activity.binding.rlContainer.post(CleanupRunnable(activity, 1))

        } else {
            activity.finish()
        }
    }
}
