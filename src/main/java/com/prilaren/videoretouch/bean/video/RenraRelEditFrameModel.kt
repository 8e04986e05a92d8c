/*
 * Holds one edit box as position, size, rotation and its active time range; only id and endTime
 * have no default.
 */
package com.prilaren.videoretouch.bean.video

data class RenraRelEditFrameModel(
    var id: Int,
    var x: Float = 0.25f,
    var y: Float = 0.25f,
    var w: Float = 0.5f,   // 框的w、h
    var h: Float = 0.5f,
    var rotate: Float = 0f, // 角度
    var startTime: Long = 0, // 区间开始时间
    var endTime: Long  // 区间结束时间
)
