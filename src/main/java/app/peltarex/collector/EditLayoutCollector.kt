package app.peltarex.collector

import android.view.View
import androidx.lifecycle.n_2
import androidx.lifecycle.z
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class EditLayoutCollector(
    private val lifecycleOwner: n_2,
    private val layout: PeltaRexEditLayout
) {
    // Binds the view model's flows to the edit layout, one coroutine per flow
    suspend fun collect() {
        layout.run {
            z.a(lifecycleOwner) {
                // Each flow gets its own launch because collect suspends until its flow completes,
                // so collecting several in one coroutine would stall the ones after the first.
                launch {
                    viewModel.isSaving.collect { isSaving ->
                        val autoMode = !isSaving
                        // INVISIBLE rather than GONE keeps both panels' space, so the layout does
                        // not shift when they swap.
                        binding.autoPanel.visibility = if (isSaving) View.INVISIBLE else View.VISIBLE
                        binding.brushPanel.visibility = if (isSaving) View.VISIBLE else View.INVISIBLE
                        binding.autoButton.isSelected = autoMode
                        binding.modeText.setText(if (autoMode) R.string.activity_ai_erase_edit_brush else R.string.activity_ai_erase_edit_auto)
                        layout.updateViewState()
                    }
                }

                launch {
                    viewModel.isDetecting.collect {
                        val isBrush = !it
                        binding.brushButton.isSelected = isBrush
                        // Exactly one of brushButton and eraseButton is selected at any time.
                        binding.eraseButton.isSelected = !isBrush
                    }
                }

                launch {
                    viewModel.currentKey.collect {
                        layout.refreshList()
                    }
                }

                launch {
                    viewModel.selectDetectChannel.collect {
                        // The emitted value is used as an adapter position, so only that row is
                        // redrawn.
                        adapter.notifyItemChanged(it)
                        updateSelectionState()
                    }
                }

                launch {
                    viewModel.isWorking.collect {
                        binding.workingIndicator.visibility = if (it) View.VISIBLE else View.INVISIBLE
                    }
                }

                launch {
                    viewModel.progressTime.collect {
                        updateViewState()
                    }
                }

                launch {
                    viewModel.selectAllDetectChannel.collect {
                        adapter.notifyDataSetChanged()
                        updateSelectionState()
                    }
                }

                launch {
                    viewModel.retryChannel.collect {
                        // A retry may touch any row, so the whole list is redrawn.
                        adapter.notifyDataSetChanged()
                        updateSelectionState()
                    }
                }
            }
        }
    }

}
