/*
 * Binds a canvas view to its view model's flows, so that masks, brush mode, stroke width and
 * redraws follow each emission, but only while the lifecycle is started.
 */
package app.peltarex.collector

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexCanvasView
import kotlinx.coroutines.launch

internal suspend fun launchCollector(lifecycleOwner: Lifecycle, view: PeltaRexCanvasView) {
    // Each launch collects one flow at the same time as the others, and the function suspends
    // until all of them end or the lifecycle is destroyed.
    lifecycleOwner.whenStarted {
        launch {
            view.viewModel.selectDetectChannel.collect {
                with(view) {
                    // For each emitted channel, the mask is drawn before invalidate and saveMask
                    // are called.
                    drawImageMask(it)
                    invalidate()
                    saveMask()
                }
            }
        }
        launch { view.viewModel.selectAllDetectChannel.collect { view.updateMaskBySelectAll(it) } }
        launch {
            view.viewModel.isDetecting.collect {
                // A null xfermode puts the brush back to normal painting when detection stops.
                view.brushPaint.xfermode = if (it) view.eraseXfermode else null
            }
        }
        launch { view.viewModel.threshold.collect { view.updateStrokeWidth() } }
        launch { view.viewModel.isErrorVisible.collect { view.invalidate() } }
        launch { view.viewModel.detectChannel.collect { view.updateMask(it) } }
        launch { view.viewModel.isHideCanvas.collect { view.updateHide(it) } }
        launch { view.viewModel.isSaving.collect { view.invalidate() } }
    }
}
