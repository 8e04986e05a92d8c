/*
 * Marks the project's task error as viewed, registers a TaskErrorListener for it in
 * RetouchManager, then starts the task again asynchronously.
 */
package app.main.adapter

import app.notice.RetouchManager
import com.prilaren.videoretouch.bean.project.RetouchProject

class MarkErrorViewedAction(val project: RetouchProject) : () -> Unit {
    override fun invoke() {
        project.task.errorViewed = true
        RetouchManager.listeners.put(project.task, TaskErrorListener())
        RetouchManager.startAsync(project.task)
    }
}
