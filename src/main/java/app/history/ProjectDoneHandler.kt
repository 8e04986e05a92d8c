/*
 * For a finished project, it logs the save event and calls shareProject. It then marks the task's
 * result as viewed before reporting the project id to RetouchManager and telling
 * RetouchProjectManager that projects changed.
 */
package app.history

import analytics.AppContext
import app.notice.RetouchManager
import app.notice.RetouchProjectManager
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.page.main.MainActivity
import com.prilaren.videoretouch.page.share.shareProject

class ProjectDoneHandler(private val activity: MainActivity) : Function1<RetouchProject,Unit> {
    override fun invoke(project: RetouchProject) {
        AppContext.logEvent("历史任务页_处理成功_保存","1.0.0")
        shareProject(activity, project)
        // Set before the change notice below, so listeners see the viewed flag.
        project.task.completeViewed = true
        RetouchManager.reportProgress(project.id)
        RetouchProjectManager.notifyChanged()
    }

}
