package choose

import androidx.lifecycle.lifecycleScope
import com.prilaren.videoretouch.page.choose.ChooseActivity
import kotlinx.coroutines.launch

/**
 * Once both preview clips are cached, sets them on the players and lets the selected mode's
 * preview play; a failed fetch leaves the masks in place.
 */
class PreloadCallback(
    private val activity: ChooseActivity
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // A failed preload returns before videosLoaded is set, so the previews stay masked.
        if (!success) return
        activity.lifecycleScope.launch {
            activity.loadPreviewVideos()
            activity.videosLoaded = true
            activity.shouldAnimate = true
            // Runs after the flags are set, so re-applying the current mode now starts its loaded
            // preview.
            ChooseActivity.selectMode(activity, activity.viewModel.selectedMode.value)
        }
    }
}
