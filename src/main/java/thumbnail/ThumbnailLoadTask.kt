package thumbnail

import android.view.View
import androidx.core.util.Consumer
import com.prilaren.videoretouch.page.background.ui.BackgroundRemoveSeekbar

/**
 * Loads the video's thumbnail strip into the seekbar, then shows the strip with the play pole at
 * [position] (milliseconds of the seekbar's duration).
 */
class ThumbnailLoadTask(
    private val seekbar: BackgroundRemoveSeekbar,
    private val path: String,
    private val position: Int
) : Runnable {
    override fun run() {
        seekbar.thumbnailView.loadThumbnails(path, Consumer<Boolean> {
            seekbar.thumbnailView.visibility = View.VISIBLE
            // Without a duration the pole keeps its place, avoiding an infinite or NaN offset. For
            // example, 5000 of 10000 ms on a 600-pixel strip puts it at 300.
            if (seekbar.duration > 0) {
                seekbar.playPole.translationX = position.toFloat() / seekbar.duration * seekbar.thumbnailView.width
            }
        })
    }
}
