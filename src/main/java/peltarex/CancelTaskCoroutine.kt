package peltarex

/**
 * 取消任务：向任务通道发送 null
 */
suspend fun PeltaRexViewModel.cancelTaskCoroutine() {
    // null on taskChannel marks a cancel; a launch sends a project task instead.
    taskChannel.emit(null)
}
