/*
 * Keeps an edit layout's views in step with its view model by collecting several flows, each in
 * its own coroutine. Inside layout.run, the view model, adapter and update helpers are reached
 * through the layout. whenStarted starts the collectors only once the lifecycle is at least
 * started. The launched coroutines are its children, so collect returns only after every collector
 * ends.
 */
package app.peltarex.collector

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.whenStarted
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class EditLayoutCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val layout: PeltaRexEditLayout
) {
    // Binds the view model's flows to the edit layout, one coroutine per flow
    suspend fun collect() {
        layout.run {
            lifecycleOwner.whenStarted {
                // A true isSaving makes autoMode false: the detect row hides, the brush row shows,
                // the switch is deselected and its label uses the auto string. A false value gives
                // the reverse.
                launch {
                    viewModel.isSaving.collect { isSaving ->
                        val autoMode = !isSaving
                        r.rlDetect.visibility = if (isSaving) View.INVISIBLE else View.VISIBLE
                        r.llBrush.visibility = if (isSaving) View.VISIBLE else View.INVISIBLE
                        r.llSwitch.isSelected = autoMode
                        r.tvSwitch.setText(if (autoMode) R.string.activity_ai_erase_edit_brush else R.string.activity_ai_erase_edit_auto)
                        layout.updateViewState()
                    }
                }

                launch {
                    viewModel.isDetecting.collect {
                        // A false value means brush mode, which selects the pen and deselects the
                        // eraser, so exactly one of the two is selected.
                        val isBrush = !it
                        r.ivPen.isSelected = isBrush
                        r.ivEraser.isSelected = !isBrush
                    }
                }

                launch {
                    viewModel.currentKey.collect {
                        layout.refreshList()
                    }
                }

                launch {
                    // The emitted value is used as an adapter position, so only that row rebinds
                    // before the selection state is recomputed.
                    viewModel.selectDetectChannel.collect {
                        adapter.notifyItemChanged(it)
                        updateSelectionState()
                    }
                }

                launch {
                    viewModel.isWorking.collect {
                        r.vTouchMask.visibility = if (it) View.VISIBLE else View.INVISIBLE
                    }
                }

                launch {
                    viewModel.progressTime.collect {
                        updateViewState()
                    }
                }

                // Select-all and retry can change any row, so both rebind the whole list.
                launch {
                    viewModel.selectAllDetectChannel.collect {
                        adapter.notifyDataSetChanged()
                        updateSelectionState()
                    }
                }

                launch {
                    viewModel.retryChannel.collect {
                        adapter.notifyDataSetChanged()
                        updateSelectionState()
                    }
                }
            }
        }
    }

}
