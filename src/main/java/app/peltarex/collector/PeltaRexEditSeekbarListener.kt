/*
 * Forwards seekbar drags to the edit view model: isErrorVisible is true only during a touch, and
 * each progress value is stored as a fraction in threshold.
 */
package app.peltarex.collector

import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout
import com.prilaren.videoretouch.view.SeekbarWidget
import kotlinx.coroutines.flow.update

class PeltaRexEditSeekbarListener(private val editLayout: PeltaRexEditLayout) : SeekbarWidget.SeekBarChangeListener {

    override fun onStartTrackingTouch() {
        editLayout.viewModel.isErrorVisible.update { true }
    }

    override fun onProgressChanged(progress: Int) {
        // Progress 75 becomes threshold 0.75.
        editLayout.viewModel.threshold.update { progress / 100f }
    }

    override fun onStopTrackingTouch() {
        editLayout.viewModel.isErrorVisible.update { false }
    }
}
