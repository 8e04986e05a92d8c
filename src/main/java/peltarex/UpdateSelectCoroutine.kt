/*
 * Emits the fixed value 0 on the select-detect channel.
 */
package peltarex

internal class UpdateSelectCoroutine(private val viewModel: PeltaRexViewModel) {
    suspend fun run() {
        viewModel.selectDetectChannel.emit(0)
    }
}
