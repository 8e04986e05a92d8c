/*
 * Reply to a task submission: the new task id, its position and counters.
 */
package com.prilaren.videoretouch.server.bean.response

data class SubmitTaskResponse(
    val taskId: String,
    val pos: Int,
    val procards: ProCardResponse
)
