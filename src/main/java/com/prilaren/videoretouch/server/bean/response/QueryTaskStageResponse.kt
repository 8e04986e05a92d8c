/*
 * Progress of a queued task: a stage code, a position and a seconds value.
 */
package com.prilaren.videoretouch.server.bean.response

data class QueryTaskStageResponse(
    val stage: Int,
    val pos: Int,
    val sec: Int
) {
    override fun toString(): String = "QueryTaskStateResponse(stage=$stage, pos=$pos, sec=$sec)"

    companion object {
        /** 任务等待中 */
        const val TASK_WAITING = 0

        /** 任务处理中 */
        const val TASK_PROCESSING = 1

        /** 任务已完成 */
        const val TASK_FINISHED = -1
    }
}
