package peltarex

/**
 * 向检测通道发送 null
 */
suspend fun PeltaRexViewModel.detectFrameCoroutine() {
    // Sends null on detectChannel; send suspends until the channel accepts it.
    detectChannel.emit(null)
}

/**
 * The view model's form of detectFrameCoroutine: run() asks for detection of the current frame.
 */
internal class DetectFrameCoroutine(private val viewModel: PeltaRexViewModel) {
    suspend fun run() = viewModel.detectFrameCoroutine()
}
