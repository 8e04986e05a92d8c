/*
 * Starts a capture loop on the lifecycle scope of the canvas view's context, paced by the view's
 * frame rate, but only while that view is playing.
 */
package peltarex

import androidx.activity.b0
import androidx.lifecycle.LifecycleOwner
import app.peltarex.collector.CaptureDetectLoop
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.lifecycleScope

class CaptureDetectJob(
    val activity: PeltaRexActivity
) {
    fun run() {
        val binding = activity.r
        val areaView = binding.canvasView
        if (!areaView.isPlaying) return

        // This is the frame interval in ms: at 25 fps, 1000 / 25 gives 40, and fps must be above
        // zero.
        val delay = 1000 / areaView.fps.toLong()

        (areaView.context as LifecycleOwner).lifecycleScope.launch(block = CaptureDetectLoop(areaView, delay) as suspend CoroutineScope.() -> Unit)
    }
}
