/*
 * Flags a task with error code -9 through RetouchManager.setTaskError.
 */
package app.notice

import com.prilaren.videoretouch.bean.task.RetouchTask

object MarkErrorAction : (RetouchTask) -> Unit {
    override fun invoke(task: RetouchTask) {
        RetouchManager.setTaskError(task, -9)
    }
}
