/*
 * Immutable value holding task ids as a single string, plus nullable uid and VIP type.
 */
package com.prilaren.videoretouch.server.bean.request

data class QueryTaskResultRequest(
    val taskIds: String,
    val uid: String?,
    val vipType: Int,
)
