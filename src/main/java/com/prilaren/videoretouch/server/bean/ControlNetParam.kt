/*
 * Holds one ControlNet unit's settings for kotlinx serialization; only image is required, and
 * image, weight and module stay mutable after construction.
 */
package com.prilaren.videoretouch.server.bean

import kotlinx.serialization.Serializable

@Serializable
data class ControlNetParam(
    var image: String,
    val model: String = "",
    var weight: Float = 0.0f,
    val guidance_start: Float = 0.0f,
    val guidance_end: Float = 1.0f,
    val control_mode: String = "Balanced",
    val resize_mode: String = "Resize and Fill",
    val pixel_perfect: Boolean = true,
    var module: String? = null
)
