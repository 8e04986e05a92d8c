/*
 * Handles a delete request for a project. It logs the event and hands the activity a confirm
 * action, so nothing is cancelled until the activity runs that action.
 */
package app.history

import analytics.AppContext
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.page.main.MainActivity

class DeleteTaskHandler(
    private val activity: MainActivity,
    ) : Function1<RetouchProject, Unit> {
        override fun invoke(project: RetouchProject) {
            AppContext.logEvent("历史任务_删除", "1.1.0")
            activity.showDeleteConfirm(
                DeleteTaskConfirmAction(project)
            )
        }
    }
