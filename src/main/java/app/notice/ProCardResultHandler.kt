/*
 * Wraps a pro-card result callback for one task: a non-null response with the success code cancels
 * the task and its project, then applies the card, and the wrapped callback gets every result
 * unchanged.
 */
package app.notice

import app.data.ProCardManager
import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.server.bean.response.ProCardResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase

class ProCardResultHandler(
    private val task: RetouchTask,
    private val callback: (response: ProCardResponse?, result: Int) -> Unit
): (ProCardResponse?, Int) -> Unit {

    override fun invoke(response: ProCardResponse?, result: Int) {
        if (response != null && result == ResponseBase.SUCCESS.resultCode) {
            task.cancel = true
            RetouchProjectManager.cancelProject(task.id)
            ProCardManager.applyCard(response)
        }
        callback(response, result)
    }
}
