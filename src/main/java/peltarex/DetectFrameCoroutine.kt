package peltarex

/**
 * 向检测通道发送 null
 */
suspend fun PeltaRexViewModel.detectFrameCoroutine() {
    // Sends null on detectChannel; send suspends until the channel accepts it.
    detectChannel.send(null)
}
