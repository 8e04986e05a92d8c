/*
 * Cancels the task whose id the view model holds as its last detection. Tasks below processing
 * state 3 are cancelled locally through the project manager, and later ones by posting a cancel
 * request whose reply goes to a result handler bound to the task. After either branch the stored
 * id is reset and the view model's cancel coroutine is launched.
 */
package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import com.prilaren.videoretouch.server.bean.request.CancelTaskRequest
import model.RequestType
import app.data.GoogleAccountStore
import network.repository.ServerTaskRepository
import server.ServerRegistry
import app.notice.ProCardResultHandler
import app.notice.ProCardIgnoreAction
import app.notice.RetouchProjectManager
import cloudapi.ProCardResponseType3
import cloudapi.ProCardResultCallback
import cloudapi.TypedJsonCallbackAlt
import kotlinx.coroutines.launch
import json.FileReader
import androidx.lifecycle.viewModelScope

class CancelTaskAction(private val activity: PeltaRexActivity) :
    () -> Unit {
    override fun invoke() {
        val viewModel = activity.viewModel
        val taskId = viewModel.lastDetectId
        // A negative id means nothing is pending, and the reset below writes -1 to match.
        if (taskId < 0) {
            return
        }
        // If the id no longer matches a known task, nothing is cancelled or reset.
        val task = RetouchProjectManager.findTask(taskId) ?: return

        val callback = ProCardIgnoreAction
        // 状态小于3时本地取消，否则请求服务端取消
        if (task.processState < 3) {
            task.cancel = true
            RetouchProjectManager.cancelProject(task.id)
        } else {
            val serverTaskId = task.taskId
            // A task with no server id sends no request, but the reset and the cancel coroutine
            // below still run.
            if (serverTaskId != null) {
                val resultHandler = ProCardResultHandler(task, callback)
                // The request carries the account string stored under gp_account (empty when
                // absent), the server task id and 0.
                val request = CancelTaskRequest(
                    GoogleAccountStore.mmkv.getString("gp_account", "") ?: "",
                    serverTaskId,
                    0
                )
                val errorListener = ProCardResponseType3()
                val responseListener = ProCardResultCallback(resultHandler)
                val body = FileReader.toJson(request)!!
                val requestCallback = TypedJsonCallbackAlt(responseListener, errorListener)
                ServerTaskRepository(ServerRegistry.getConfig())
                    .executeServerTask(
                        "https://api.example",
                        "/api/aigc/vidfix-vretouch/cancel", body, null, RequestType.UPLOAD_FILE, requestCallback
                    )
            }
        }
        // After this reset, a second invoke stops at the negative-id check.
        viewModel.lastDetectId = -1
        viewModel.viewModelScope.launch { viewModel.cancelTaskCoroutine() }
    }
}
