package app.background.collect

import android.view.View
import androidx.lifecycle.z
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import kotlinx.coroutines.launch
import app.media.export.ColorMatrixTask

// Starts one collector per view model flow, each updating the views or the player.
suspend fun launchCollector(activity: BackgroundRemoveActivity) = z.a(activity) {

    // Value 0 selects the second button and shows the first panel; 1 does the reverse. Any other
    // value leaves the views unchanged.
    val modeToggleJob = launch {
        activity.viewModel.modeToggle.collect {
            when (it) {
                0 -> {
                    activity.binding.modeButtonOne.isSelected = false
                    activity.binding.modeButtonTwo.isSelected = true
                    activity.binding.panelOne.visibility = View.VISIBLE
                    activity.binding.panelTwo.visibility = View.INVISIBLE
                }
                1 -> {
                    activity.binding.modeButtonOne.isSelected = true
                    activity.binding.modeButtonTwo.isSelected = false
                    activity.binding.panelOne.visibility = View.INVISIBLE
                    activity.binding.panelTwo.visibility = View.VISIBLE
                }
            }
        }
    }

    // Ignores positions below zero or past duration; a zero duration also returns early, avoiding
    // a division by zero.
    val seekbarPositionJob = launch {
        activity.viewModel.seekbarPosition.collect {
            activity.binding.seekbar.apply {
                if (it < 0 || it > duration || duration == 0L) {
                    return@apply
                }
                playPole.apply {
                    // Maps the position to a pixel offset across the thumbnail strip: position
                    // 2500 of duration 10000 on a 800-pixel strip gives 200.
                    translationX = (it.toFloat() / duration) * thumbnailView.width
                    visibility = View.VISIBLE
                }
            }
        }
    }

    val processingJob = launch {
        activity.viewModel.processing.collect {
            activity.setPeopleMode(it)
        }
    }

    val progressJob = launch {
        activity.viewModel.progress.collect {
            // A value of 1 skips the color task and render, but the color adapter is still
            // refreshed below.
            if (it != 1) {
                activity.player.doTask(ColorMatrixTask(activity.player, it))
                activity.player.requestRender(false)
            }
            activity.colorAdapterLazy.value.update()
        }
    }

    val selectionJob = launch {
        activity.viewModel.selection.collect {
            activity.binding.selectButton.isSelected = it
        }
    }

    val highlightJob = launch {
        activity.viewModel.highlight.collect {
            activity.binding.highlightButton.isSelected = it
        }
    }

    // Each playing-state change requests a render so the player view reflects it.
    val playbackJob = launch {
        activity.viewModel.playback.collect {
            activity.player.setPlaying(it)
            activity.player.requestRender(false)
        }
    }

    val seekJob = launch {
        activity.viewModel.seek.collect {
            activity.player.seekTo(it)
        }
    }

}
