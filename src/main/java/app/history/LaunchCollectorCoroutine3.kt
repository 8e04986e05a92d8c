/*
 * Binds three view-model state flows to the debug preview screen, each collected in its own
 * coroutine inside whenStarted, so collection waits until the lifecycle is started and pauses when
 * it drops below started. selected drives the action button, progress moves the cursor, and
 * pressed chooses which player texture is shown.
 */
package app.history

import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Collects the view model's state flows into the preview views.
internal suspend fun PreviewTaskDebugActivity.launchCollector() {
    val activity = this
    whenStarted {
        launch {
            taskViewModel.selected.collect(object : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    activity.binding.actionButton.isSelected = value
                }
            })
        }
        launch {
            taskViewModel.progress.collect(object : FlowCollector<Float> {
                override suspend fun emit(value: Float) {
                    // This reads the flow's current value instead of the emitted one and scales it
                    // by maskPlayerId. For example, 0.5 × 400 moves the cursor 200 px.
                    activity.binding.progressCursor.translationX = activity.taskViewModel.progress.value * activity.maskPlayerId
                }
            })
        }
        launch {
            taskViewModel.pressed.collect(object : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    // While resultPlayerId is -1, presses are ignored and the texture stays as it
                    // is.
                    if (activity.resultPlayerId == -1) return
                    // While pressed, the source video texture shows, and on release it switches
                    // back to the result texture.
                    val playerId = if (activity.taskViewModel.pressed.value) activity.videoPlayerId else activity.resultPlayerId
                    activity.videoPlayer.selectTexture(playerId)
                }
            })
        }
    }
}
