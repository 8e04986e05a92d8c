package app.history

import android.util.Pair
import app.media.export.CompareVideoDrawer
import com.prilaren.videoretouch.page.main.PreviewTaskActivity
import kotlinx.coroutines.flow.update

/**
 * Forwards drawer callbacks into the preview activity's view model; playing and pausing set
 * processingFlow, pausing sets selected to true, reaching the end sets it to false.
 */
class PreviewTaskListener(
    private val activity: PreviewTaskActivity,
) : CompareVideoDrawer.Listener() {
    override fun onReady() {
        // Stores the clip's length before playback starts: later frame times are divided by it
        // into the cursor's progress.
        activity.taskViewModel.speed = activity.videoPlayer.firstFrameTime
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

    // processingFlow is the "playing" state that the play button reads to pause or play.
    override fun onPlay() {
        activity.taskViewModel.processingFlow.update { true }
    }

    override fun onPause() {
        activity.taskViewModel.processingFlow.update { false }
        activity.taskViewModel.selected.update { true }
    }

    override fun onEnd() {
        activity.taskViewModel.selected.update { false }
    }
}
