package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout

class DemoSeekbarListener(private val activity: PeltaRexDemoActivity) : PeltaRexVideoSeekbarLayout.SeekListener() {
    override fun onSeek(progress: Float) {
        // Equal progress is skipped, so repeated seek events do not reload the same frame.
        activity.viewModel.progressRatio.value.takeIf {
            it != progress
        }?.also {
            activity.viewModel.progressRatio.update { progress }
            // Ratio times player.timestamp gives the frame time, e.g. 0.5 × 10000 gives 5000.
            activity.player.updateFrameTime((progress * activity.player.timestamp).toLong())
        }
    }

    override fun onSeekFinished() {
        activity.resumePlayback()
    }
}
