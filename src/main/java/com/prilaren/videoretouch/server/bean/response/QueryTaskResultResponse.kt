/*
 * Result of a task query: per-key server responses plus the current counters.
 */
package com.prilaren.videoretouch.server.bean.response

data class QueryTaskResultResponse(
    val results: Map<String, ServerResponse<String>>?,
    val proCardInfo: ProCardResponse
)
