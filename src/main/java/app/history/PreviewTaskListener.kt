package app.history

import android.util.Pair
import app.media.export.CompareVideoDrawer
import com.prilaren.videoretouch.page.main.PreviewTaskActivity
import kotlinx.coroutines.flow.update

/**
 * Forwards drawer callbacks into the preview activity's view model; pausing sets selected to true,
 * reaching the end sets it to false.
 */
class PreviewTaskListener(
    private val activity: PreviewTaskActivity,
) : CompareVideoDrawer.Listener() {
    override fun onReady() {
        // Stores the player's first frame time before playback starts, so later frame times can be
        // read against it.
        activity.taskViewModel.firstFrameTime = activity.videoPlayer.firstFrameTime
        activity.startPlayback()
    }

    /**
     * Texture changes are ignored here, unlike the debug listener, which restarts playback.
     */
    override fun onTextureChanged(pair: Pair<Int, Boolean>?) {
    }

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
