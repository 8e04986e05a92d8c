/*
 * Keeps the preview screen's controls in step with its view model once the activity is started.
 * Three collectors in the whenStarted block mirror selected onto the action button, move the
 * progress cursor and swap the shown texture on press.
 */
package app.history

import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.main.PreviewTaskActivity
import kotlinx.coroutines.launch

class LaunchCollectorCoroutine2(private val activity: PreviewTaskActivity) {
    suspend fun run() {
        // Lifecycle-bound block on the activity; the collectors are started in its scope
        activity.whenStarted {
            launch {
                activity.taskViewModel.selected.collect {
                    activity.binding.actionButton.isSelected = it
                }
            }
            launch {
                activity.taskViewModel.progress.collect {
                    // Uses the flow's current value times playbackRate, so a progress of 0.25 with
                    // a playbackRate of 1000 shifts the cursor 250 pixels.
                    activity.binding.progressCursor.translationX =
                        activity.taskViewModel.progress.value * activity.playbackRate.toFloat()
                }
            }
            launch {
                activity.taskViewModel.pressed.collect {
                    // Does nothing while resultPlayerId is -1. Otherwise pressed true shows
                    // videoPlayerId and false shows resultPlayerId.
                    if (activity.resultPlayerId != -1) {
                        val id = if (activity.taskViewModel.pressed.value) activity.videoPlayerId else activity.resultPlayerId
                        activity.videoPlayer.selectTexture(id)
                    }
                }
            }
        }
    }
}
