package app.main.adapter

import app.notice.RetouchManager
import com.prilaren.videoretouch.bean.project.RetouchProject

class MarkErrorViewedAction(val project: RetouchProject) : () -> Unit {
    /**
     * Marks and registers the listener before restarting, so changes from the restart reach it.
     */
    override fun invoke() {
        project.getTask().setErrorViewed(true)
        RetouchManager.taskListeners.put(project.getTask(), TaskErrorListener())
        RetouchManager.startAsync(project.getTask())
    }
}
