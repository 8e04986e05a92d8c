/*
 * Maps seek bar progress to a preview frame time and clears the album selection when a drag
 * starts.
 */
package album

import com.prilaren.videoretouch.page.album.AlbumActivity
import com.prilaren.videoretouch.view.SeekbarWidget

class AlbumSeekListener(private val activity: AlbumActivity) : SeekbarWidget.SeekBarChangeListener {
    override fun onProgressChanged(progress: Int) {
        // Progress is read as a percentage: a timestamp of 8000 at progress 50 gives frame time
        // 4000.
        activity.previewController.updateFrameTime((activity.previewController.timestamp * progress / 100f).toLong())
    }

    override fun onStartTrackingTouch() {
        activity.clearSelection()
    }

    override fun onStopTrackingTouch() {}

}
