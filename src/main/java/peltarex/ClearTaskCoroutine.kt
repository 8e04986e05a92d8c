/*
 * Emits null on the task channel, leaving no current task.
 */
package peltarex

internal class ClearTaskCoroutine(private val viewModel: PeltaRexViewModel) {
    suspend fun run() {
        // 任务完成后清空当前任务
        viewModel.taskChannel.emit(null)
    }
}
