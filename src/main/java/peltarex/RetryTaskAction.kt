/*
 * Retries a failed task: it logs an analytics event, emits the task again on the view model's task
 * channel and restarts its download through the retouch manager.
 */
package peltarex

import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import app.notice.RetouchManager
import kotlinx.coroutines.launch
import analytics.AppContext
import androidx.lifecycle.viewModelScope

class RetryTaskAction(private val activity: PeltaRexActivity, private val task: RetouchTask) :
    () -> Unit {
    override fun invoke() {
        AppContext.logEvent("编辑页_AI消除_处理失败_重试", "1.0.0")
        // The emit runs in a launched coroutine, so the download below may start before collectors
        // see the task.
        activity.viewModel.viewModelScope.launch { RetryTaskCoroutine(activity, task).run() }
        RetouchManager.startDownload(task)
    }

}
