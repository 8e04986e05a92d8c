/*
 * Seekbar listener for the editing page. Seeks near a pole snap to the saved duration's ratio.
 * Changed ratios are stored and sent to the player. The end of a drag pauses playback and clears
 * full loading.
 */
package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout
import app.permission.VibratorHelper
import kotlinx.coroutines.flow.update

class SeekbarListener(private val activity: PeltaRexActivity) : PeltaRexVideoSeekbarLayout.SeekListener() {
    override fun onSeek(progress: Float) {
        var targetProgress = progress
        if (activity.binding.videoSeekbarLayout.isTouchingPole(targetProgress)) {
            // The device vibrates only when the previous ratio was off the pole, so it vibrates
            // once each time a seek enters it.
            if (!activity.binding.videoSeekbarLayout.isTouchingPole(activity.viewModel.progressRatio.value)) {
                VibratorHelper.getInstance().vibrate()
            }
            // For example, savedDuration 3000 and totalScale 10000 snap the ratio to 0.3.
            targetProgress =
                activity.viewModel.savedDuration.value.toFloat() / activity.viewModel.totalScale
        }
        activity.viewModel.progressRatio.value.takeIf {
            it != targetProgress
        }?.also {
            activity.viewModel.progressRatio.update { targetProgress }
            activity.player.throttleFrame((targetProgress * activity.player.firstFrameTime).toLong())
        }
    }

    override fun onSeekFinished() {
        activity.pausePlayback()
        activity.viewModel.setFullLoading(false)
    }
}
