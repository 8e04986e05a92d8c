package com.prilaren.videoretouch.bean

/**
 * 视频修图时的参数
 */
data class RetouchConfig(
    val frameIndex: Int = 0,
)
