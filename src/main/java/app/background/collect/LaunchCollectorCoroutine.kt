/*
 * Once the activity reaches the started state, eight child coroutines are launched in the
 * whenStarted scope. Each one collects a single view model flow and pushes every value into
 * binding views, the color adapter or the player. The scope pauses while the lifecycle is below
 * started.
 */
package app.background.collect

import android.view.View
import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import kotlinx.coroutines.launch
import app.media.export.ColorMatrixTask

// Starts one collector per view model flow, each updating the views or the player.
suspend fun launchCollector(activity: BackgroundRemoveActivity) = activity.whenStarted {

    val modeToggleJob = launch {
        activity.viewModel.modeFlag.collect {
            // Values other than 0 and 1 leave the tabs unchanged.
            when (it) {
                0 -> {
                    activity.binding.rlTabPeople.isSelected = false
                    activity.binding.rlTabColor.isSelected = true
                    activity.binding.llColor.visibility = View.VISIBLE
                    activity.binding.llPeople.visibility = View.INVISIBLE
                }
                1 -> {
                    activity.binding.rlTabPeople.isSelected = true
                    activity.binding.rlTabColor.isSelected = false
                    activity.binding.llColor.visibility = View.INVISIBLE
                    activity.binding.llPeople.visibility = View.VISIBLE
                }
            }
        }
    }

    val seekbarPositionJob = launch {
        activity.viewModel.seekPosition.collect {
            activity.binding.videoSeekbar.apply {
                // Values that are negative or past the duration are skipped, and a zero duration
                // is skipped too, which avoids dividing by zero.
                if (it < 0 || it > duration || duration == 0L) {
                    return@apply
                }
                playPole.apply {
                    // With a position of 5000, a duration of 10000 and a thumbnail width of 400,
                    // the pole moves 200 pixels.
                    translationX = (it.toFloat() / duration) * thumbnailView.width
                    visibility = View.VISIBLE
                }
            }
        }
    }

    val processingJob = launch {
        activity.viewModel.flag.collect {
            activity.setPeopleMode(it)
        }
    }

    val progressJob = launch {
        activity.viewModel.brushWidth.collect {
            // A value of 1 skips the color task and the refresh, but the adapter still updates.
            if (it != 1) {
                activity.player.runOnThread(ColorMatrixTask(activity.player, it))
                activity.player.refresh(false)
            }
            activity.colorAdapter.update()
        }
    }

    val selectionJob = launch {
        activity.viewModel.cutoutStore.collect {
            // The cutoutStore flag drives the undo icon, and cutoutOptions drives the redo icon.
            activity.binding.ivUndo.isSelected = it
        }
    }

    val highlightJob = launch {
        activity.viewModel.cutoutOptions.collect {
            activity.binding.ivRedo.isSelected = it
        }
    }

    val playbackJob = launch {
        activity.viewModel.editMode.collect {
            activity.player.setResultVisible(it)
            // The player redraws after its result visibility changes.
            activity.player.refresh(false)
        }
    }

    val seekJob = launch {
        activity.viewModel.channel.collect {
            activity.player.seekTo(it)
        }
    }

}
