/*
 * Timestamp kept as a String; parse before comparing with ServerTimeResponse values.
 */
package com.prilaren.videoretouch.server.bean.response

data class SysTimeResponse(
    val timestamp: String
)
