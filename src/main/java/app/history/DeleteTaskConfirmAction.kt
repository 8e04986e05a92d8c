/*
 * Runs once a deletion is confirmed: it logs the confirm event, then has RetouchProjectManager
 * cancel the project by its id.
 */
package app.history

import analytics.AppContext
import app.notice.RetouchProjectManager
import com.prilaren.videoretouch.bean.project.RetouchProject

class DeleteTaskConfirmAction(
    private val project: RetouchProject,
) : Function0<Unit> {
    override fun invoke() {
        AppContext.logEvent("历史任务_删除_确认", "1.1.0")
        RetouchProjectManager.cancelProject(project.id)
    }
}
