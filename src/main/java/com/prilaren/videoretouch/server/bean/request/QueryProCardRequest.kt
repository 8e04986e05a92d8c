/*
 * Immutable value holding a nullable uid, the VIP type and a date string.
 */
package com.prilaren.videoretouch.server.bean.request

data class QueryProCardRequest(
    val uid: String?,
    val vipType: Int,
    val dateStr: String,
)
