package peltarex

/**
 * 向重试通道发送 0
 */
suspend fun PeltaRexViewModel.detectFrameResetCoroutine() {
    // Sends 0 on retryChannel; send suspends until the channel accepts it.
    retryChannel.emit(0)
}

/**
 * The view model's form of detectFrameResetCoroutine: run() sends the reset signal.
 */
internal class DetectFrameResetCoroutine(private val viewModel: PeltaRexViewModel) {
    suspend fun run() = viewModel.detectFrameResetCoroutine()
}
