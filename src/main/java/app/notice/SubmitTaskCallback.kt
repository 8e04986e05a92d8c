/*
 * Handles a submission reply. A null reply, an empty task id or an error code other than 100 fails
 * the task. Otherwise it stores the task id, applies pro cards, sets state 4 and starts polling.
 */
package app.notice

import analytics.AppContext
import app.data.ProCardManager
import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.server.bean.response.SubmitTaskResponse

class SubmitTaskCallback(
    private val task: RetouchTask,
) : (SubmitTaskResponse?, Int) -> Unit {
    override fun invoke(response: SubmitTaskResponse?, errorCode: Int) {
        if (response == null || response.taskId.isEmpty() || errorCode != 100) {
            // Only two codes get their own error: 1000503 becomes -11, while code 100 with an
            // empty task id becomes -6.
            val code = when (errorCode) {
                1000502 -> -10
                1000503 -> -11
                else -> -6
            }
            RetouchManager.setTaskError(
                task, code
            )
        } else {
            AppContext.logEvent("编辑页_AI消除_成功提交", "1.0.0")
            task.taskId = response.taskId
            ProCardManager.applyCard(response.procards)
            RetouchManager.apply {
                updateProcessState(task, 4, true)
                startPolling()
            }
        }
    }
}
