/*
 * Emits a finished erase record id on the view model's erase channel.
 */
package peltarex

internal class EmitEraseResultCoroutine(
    private val viewModel: PeltaRexViewModel,
    private val recordId: Long
) {
    suspend fun run() {
        // 发送消除结果的记录id
        viewModel.eraseChannel.emit(recordId)
    }
}
