/*
 * Immutable value wrapping one required task id, with data-class equality and copy.
 */
package com.prilaren.videoretouch.server.bean.request

data class QueryTaskStageRequest(
    val taskId: String,
)
