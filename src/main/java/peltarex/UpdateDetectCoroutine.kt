/*
 * Emits null on the detect channel, the channel that also carries hand-drawn bitmaps.
 */
package peltarex

internal class UpdateDetectCoroutine(private val viewModel: PeltaRexViewModel) {
    suspend fun run() {
        // 清空检测结果
        viewModel.detectChannel.emit(null)
    }
}
