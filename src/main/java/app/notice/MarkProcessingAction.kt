/*
 * Moves a task to process state 9, syncing and notifying the project list.
 */
package app.notice

import com.prilaren.videoretouch.bean.task.RetouchTask

object MarkProcessingAction : (RetouchTask) -> Unit {
    override fun invoke(task: RetouchTask) {
        RetouchManager.updateProcessState(task, 9, true)
    }
}
