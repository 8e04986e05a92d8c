/*
 * Applies a batch task-result reply to the retouch tasks. A null reply fails every task in
 * retryTasks with the given error code. Otherwise each task in tasks is looked up in the results
 * map by task id and is then finished, re-queried, cancelled or failed. A finished task gets its
 * result URL, state 6 and a download start. A waiting task may send a stage query whose reply ends
 * in StageQueryCallback.
 */
package app.notice

import app.data.ProCardManager
import cloudapi.QueryTaskStageCallback
import cloudapi.QueryTaskStageType
import cloudapi.TypedJsonCallbackAlt
import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.server.bean.request.QueryTaskStageRequest
import com.prilaren.videoretouch.server.bean.response.QueryTaskResultResponse
import json.FileReader
import model.RequestType
import network.repository.ServerTaskRepository
import server.ServerRegistry
import kotlin.math.abs

class TaskResultHandler(
    private val retryTasks: ArrayList<RetouchTask>,
    private val tasks: List<RetouchTask>
) : (QueryTaskResultResponse?, Int) -> Unit {
    override fun invoke(response: QueryTaskResultResponse?, errorCode: Int) {
        RetouchManager.lastQueriedIds = null
        if (response == null) {
            for (task in retryTasks) {
                RetouchManager.setTaskError(
                    task,
                    errorCode
                )
            }
        } else {
            val success = response.results
            val retryList = ArrayList<RetouchTask>()
            for (task in tasks) {
                // A missing results map and a missing entry are treated alike: the task keeps its
                // state and is only refreshed.
                val update = success?.get(task.taskId)
                if (update == null) {
                    RetouchManager
                        .updateProcessState(task, task.processState, false)
                    continue
                }
                // Tasks past state 6 are left alone, but this check comes after the missing-entry
                // case, so they still get that refresh.
                if (task.processState > 6) continue
                if (update.successful() && update.data != null) {
                    retryList.remove(task)
                    val editor = RetouchManager
                    val card = response.proCardInfo
                    card?.let(ProCardManager::applyCard)
                    task.resultUrl = update.data
                    // Error 0 clears any earlier error before state 6, and the download starts
                    // only if the project manager still finds the task by its id.
                    editor.setTaskError(task, 0)
                    editor.updateProcessState(task, 6, true)
                    RetouchProjectManager.findTask(task.id)
                        ?.let(editor::startDownload)
                } else if (update.waiting()) {
                    val now = System.currentTimeMillis()
                    val cache = RetouchManager.counter
                    // Throttles stage queries to at most one per 100 ms
                    if (abs(now - cache[0]) > 100) {
                        retryList.add(task)
                        cache[0] = System.currentTimeMillis()
                        RetouchManager
                            .updateProcessState(task, task.processState, false)
                        // A waiting task with no task id still gets its refresh and uses up the
                        // throttle slot, but sends no stage query.
                        if (task.taskId.isNullOrEmpty()) continue
                        val taskId = task.taskId!!

                        // Posts the stage request as JSON, and the reply is parsed by
                        // QueryTaskStageType before reaching StageQueryCallback for this task.
                        ServerTaskRepository(ServerRegistry.getConfig())
                            .executeServerTask(
                                path = "https://task-server.example",
                                uri = "/api/aigc/vidfix-vretouch/stage",
                                content = FileReader.toJson(QueryTaskStageRequest(taskId)),
                                file = null,
                                type = RequestType.UPLOAD_FILE,
                                callback = TypedJsonCallbackAlt(
                                    QueryTaskStageCallback(StageQueryCallback(task)), QueryTaskStageType()
                                )
                            )
                    }
                } else if (update.isCancelTaskAndRevertProCard) {
                    task.processState = 3
                    RetouchManager.setTaskError(
                        task, -6
                    )
                } else if (update.gpuReject()) {
                    // The whole project is cancelled before the task is marked with error -12.
                    RetouchProjectManager.cancelProject(task.id)
                    RetouchManager.setTaskError(
                        task, -12
                    )
                } else {
                    // Any other outcome reuses the error code passed with the reply, not a value
                    // taken from the entry.
                    RetouchManager.setTaskError(
                        task, errorCode
                    )
                }
            }
        }
    }
}
