package peltarex

/**
 * 向重试通道发送 0
 */
suspend fun PeltaRexViewModel.detectFrameResetCoroutine() {
    // Sends 0 on retryChannel; send suspends until the channel accepts it.
    retryChannel.send(0)
}
