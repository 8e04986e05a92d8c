/*
 * Emits the retried task on the view model's task channel so that it is the current task again.
 */
package peltarex

import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity

internal class RetryTaskCoroutine(
    private val activity: PeltaRexActivity,
    private val task: RetouchTask
) {
    suspend fun run() {
        activity.viewModel.taskChannel.emit(task)
    }
}
