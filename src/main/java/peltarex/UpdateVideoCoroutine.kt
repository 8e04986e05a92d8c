package peltarex

import erase.EraseState

internal class UpdateVideoCoroutine(
    private val viewModel: PeltaRexViewModel,
    private val state: EraseState
) {
    suspend fun run() {
        // Forwards the state's media id, so the screen switches back to that video.
        viewModel.timeResetEvents.emit(state.currentId)
    }
}
