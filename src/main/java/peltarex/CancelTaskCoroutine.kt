package peltarex

/**
 * 取消任务：向任务通道发送 null
 */
suspend fun PeltaRexViewModel.cancelTaskCoroutine() {
    // null on loadingErrorChannel marks a cancel; a launch sends a project task instead.
    loadingErrorChannel.emit(null)
}
