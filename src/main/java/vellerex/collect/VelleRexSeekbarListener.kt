/*
 * Relays seekbar callbacks into the edit layout's view model flows, turning progress into a
 * fraction and touch start and stop into a dragging flag.
 */
package vellerex.collect

import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout
import com.prilaren.videoretouch.view.SeekbarWidget
import kotlinx.coroutines.flow.update

class VelleRexSeekbarListener(private val editLayout: VelleRexEditLayout) :
    SeekbarWidget.SeekBarChangeListener {
    override fun onProgressChanged(progress: Int) {
        // Float division scales progress, so 50 becomes 0.5f.
        editLayout.viewModel.progressFlow
            .update { progress / 100f }
    }

    override fun onStartTrackingTouch() {
        // Stays true until onStopTrackingTouch resets it.
        editLayout.viewModel.draggingFlow
            .update { true }
    }

    override fun onStopTrackingTouch() {
        editLayout.viewModel.draggingFlow
            .update { false }
    }
}
