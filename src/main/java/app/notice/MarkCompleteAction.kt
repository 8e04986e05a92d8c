/*
 * Moves a task to process state 10, syncing and notifying the project list.
 */
package app.notice

import com.prilaren.videoretouch.bean.task.RetouchTask

object MarkCompleteAction : (RetouchTask) -> Unit {
    override fun invoke(task: RetouchTask) {
        RetouchManager.updateProcessState(task, 10, true)
    }
}
