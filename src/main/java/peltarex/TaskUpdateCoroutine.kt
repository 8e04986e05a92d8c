/*
 * Emits an in-progress task on the view model's task channel.
 */
package peltarex

import com.prilaren.videoretouch.bean.task.RetouchTask

internal class TaskUpdateCoroutine(
    private val viewModel: PeltaRexViewModel,
    private val task: RetouchTask
) {
    suspend fun run() {
        viewModel.taskChannel.emit(task)
    }
}
