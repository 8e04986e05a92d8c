/*
 * Relays drawer callbacks into the debug activity's view model. Both ready and texture changes
 * store the player's firstFrameTime as speed and restart playback. Seeks and frames go to
 * setFrame, while pause sets selected to true and end sets it to false.
 */
package app.history

import android.util.Pair
import app.media.export.CompareVideoDrawer
import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity
import kotlinx.coroutines.flow.update

class PreviewTaskDebugListener(
    private val activity: PreviewTaskDebugActivity,
) : CompareVideoDrawer.Listener() {
    override fun onReady() {
        activity.taskViewModel.speed = activity.videoPlayer.firstFrameTime
        activity.startPlayback()
    }

    override fun onTextureChanged(pair: Pair<Int, Boolean>?) {
        activity.taskViewModel.speed = activity.videoPlayer.firstFrameTime
        activity.startPlayback()
    }

    /**
     * Differs from onFrame only in passing true to setFrame.
     */
    override fun onSeek(frameTime: Long) {
        activity.taskViewModel.setFrame(frameTime, true)
    }

    override fun onFrame(frameTime: Long) {
        activity.taskViewModel.setFrame(frameTime, false)
    }

    override fun onPause() {
        activity.taskViewModel.selected.update { true }
    }

    override fun onEnd() {
        activity.taskViewModel.selected.update { false }
    }
}
