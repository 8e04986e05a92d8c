/*
 * Seekbar listener for the demo page. Each seek stores the new ratio in the view model and moves
 * the preview to the matching frame time. The end of a drag resumes preview rendering.
 */
package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout
import kotlinx.coroutines.flow.update

class DemoSeekbarListener(private val activity: PeltaRexDemoActivity) : PeltaRexVideoSeekbarLayout.SeekListener() {
    override fun onSeek(progress: Float) {
        // A seek to the ratio already stored does nothing, so the frame is not moved again.
        activity.viewModel.progressRatio.value.takeIf {
            it != progress
        }?.also {
            activity.viewModel.progressRatio.update { progress }
            // Ratio times previewHost.timestamp gives the frame time, e.g. 0.5 × 10000 gives 5000.
            activity.previewHost.updateFrameTime((progress * activity.previewHost.timestamp).toLong())
        }
    }

    override fun onSeekFinished() {
        activity.previewHost.resumeRender()
    }
}
