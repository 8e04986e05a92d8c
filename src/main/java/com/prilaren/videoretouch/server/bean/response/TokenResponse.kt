/*
 * Wraps a single token string returned by the server.
 */
package com.prilaren.videoretouch.server.bean.response

data class TokenResponse(
    val token: String
)
