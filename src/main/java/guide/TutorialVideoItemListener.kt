package guide

import android.view.View
import androidx.fragment.app.w_2
import app.media.export.PreviewHost
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Playback events of one tutorial page: the mask goes once the first frame is drawn, and the end
 * of the video restarts it and lets the adapter move on.
 */
class TutorialVideoItemListener(
    private val player: PreviewHost,
    private val adapter: TutorialPagerAdapter,
    private val position: Int
) : w_2 {
    override fun w() {
        MainScope().launch {
            // The short delay lets the frame reach the surface before the mask disappears.
            delay(100L)
            adapter.maskViews[position]?.visibility = View.INVISIBLE
        }
    }

    override fun T() {
        player.startPlayback()
        if (position == adapter.currentPosition) {
            adapter.onVideoFinished()
        }
    }
}
