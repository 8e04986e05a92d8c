package seekbar

import com.prilaren.videoretouch.page.share.ShareActivity
import com.prilaren.videoretouch.view.SeekbarWidget

class ShareSeekBarListener(private val activity: ShareActivity) : SeekbarWidget.SeekBarChangeListener {
    override fun onProgressChanged(progress: Int) {
        // Progress is a percentage of the video's timestamp span; 25 of 2000 ms seeks to 500.
        activity.playerController.updateFrameTime((activity.playerController.timestamp * progress / 100f).toLong())
    }

    override fun onStartTrackingTouch() {
        // Dragging pauses playback so the seek does not fight the player.
        activity.deselectAll()
    }

    /**
     * Nothing here resumes playback when the drag ends.
     */
    override fun onStopTrackingTouch() {}

}
