/*
 * Handles the stage-query reply for one retouch task. On stage 1 it copies a non-negative position
 * into the task and sets process state 5, then always forwards the reply, null included, to a
 * QueryStageConsumer.
 */
package app.notice

import com.prilaren.videoretouch.bean.task.RetouchTask
import com.prilaren.videoretouch.server.bean.response.QueryTaskStageResponse

class StageQueryCallback(
    private val task: RetouchTask,
) : (QueryTaskStageResponse?) -> Unit {

    private val callback = QueryStageConsumer()

    override fun invoke(response: QueryTaskStageResponse?) {
        if (response != null && response.stage == 1) {
            if (response.pos >= 0) {
                task.pos = response.pos
            }
            RetouchManager
                .updateProcessState(task, 5, true)
        }
        callback.accept(response)
    }
}
