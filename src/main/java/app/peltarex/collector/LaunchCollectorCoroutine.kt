/*
 * Keeps the seekbar layout in step with its view model: repeatOnLifecycle starts four collectors
 * each time the owner reaches STARTED and cancels them below it, suspending until the lifecycle is
 * destroyed.
 */
package app.peltarex.collector

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout
import kotlinx.coroutines.launch

// Mirrors the view model state onto the seekbar views while the lifecycle is active.
suspend fun LifecycleOwner.launchCollector(layout: PeltaRexVideoSeekbarLayout) = lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

    launch {
        layout.viewModel.hideCanvasState.collect {
            layout.r.ivPlay.isSelected = it
        }
    }

    launch {
        layout.viewModel.progressRatio.collect {
            // This reads the flow's current value rather than the emitted one, so ratio 0.5 on a
            // 600-wide bar places the pole at 300.
            layout.r.vPole.translationX = layout.viewModel.progressRatio.value * layout.barWidth
        }
    }

    launch {
        layout.viewModel.savedDuration.collect {
            // Saved duration 30 of totalScale 120 on a 600-wide bar gives 150.
            layout.r.ivPoleFrame.translationX = layout.viewModel.savedDuration.value.toFloat() / layout.viewModel.totalScale * layout.barWidth
        }
    }

    launch {
        layout.viewModel.combinedState.collect {
            layout.touchDisabled = it
        }
    }
}
