/*
 * Immutable pair of appid and authKey, either of which may be omitted, taking defaults.
 */
package com.prilaren.videoretouch.server.bean.request

data class TokenRequest(
    val appid: String = "",
    val authKey: String = "",
)
