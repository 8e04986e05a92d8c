/*
 * Immutable value naming one task by id, with nullable uid and VIP type.
 */
package com.prilaren.videoretouch.server.bean.request

data class CancelTaskRequest(
    val uid: String?,
    val taskId: String,
    val vipType: Int,
)
