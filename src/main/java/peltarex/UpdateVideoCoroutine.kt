package peltarex

import erase.EraseState

internal class UpdateVideoCoroutine(
    private val viewModel: PeltaRexViewModel,
    private val state: EraseState
) {
    suspend fun run() {
        // Forwards the state's time to progress observers.
        viewModel.progressTime.emit(state.time)
    }
}
