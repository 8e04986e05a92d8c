/*
 * Pairs an inpainting mode number with a parameter id, both defaulting to zero.
 */
package com.prilaren.videoretouch.bean

data class InpaintMode(
    val mode: Int = 0,
    val paramId: Int = 0
)
