/*
 * Server timestamp carried as a Long, unlike SysTimeResponse's string form.
 */
package com.prilaren.videoretouch.server.bean.response

data class ServerTimeResponse(
    val timestamp: Long
)
