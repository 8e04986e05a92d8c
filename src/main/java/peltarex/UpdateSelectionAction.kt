/*
 * Applies an erase state's selection to the view model. Its all-selected flag goes into
 * isProcessing, select-all is set on the main thread, the per-frame flags are copied or reset, and
 * a select signal is emitted.
 */
package peltarex

import kotlinx.coroutines.launch
import erase.EraseState
import app.media.ThreadUtil
import androidx.lifecycle.viewModelScope

internal class UpdateSelectionAction(
    private val viewModel: PeltaRexViewModel,
    private val state: EraseState
) : () -> Unit {
    override fun invoke() {
        // 原子地更新全选状态
        do {
            val expect = viewModel.isProcessing.value
        } while (!viewModel.isProcessing.compareAndSet(expect, state.allSelected))
        ThreadUtil.runOnMain(Runnable {
            viewModel.selectAll(state.frameSelections.isEmpty())
        })
        // With no selections the list keeps its size and every flag becomes false; otherwise it is
        // replaced by the state's entries.
        if (state.frameSelections.isEmpty()) {
            viewModel.selectedFlags.fill(false)
        } else {
            viewModel.selectedFlags.clear()
            viewModel.selectedFlags.addAll(state.frameSelections)
        }
        viewModel.viewModelScope.launch { UpdateSelectCoroutine(viewModel).run() }
    }
}
