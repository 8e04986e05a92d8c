package app.main.adapter

import app.notice.RetouchManager
import com.prilaren.videoretouch.bean.task.RetouchTask

/**
 * Registered for a task by MarkErrorViewedAction before that task is restarted.
 */
class TaskErrorListener : RetouchManager.TaskListener {
    override fun onTaskChanged(task: RetouchTask) {
        // only queries the error state; the result is not used
        task.hasError()
    }
}
