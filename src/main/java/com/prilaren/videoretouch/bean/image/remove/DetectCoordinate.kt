/*
 * Holds a detected region as fractions of image size and turns it into pixel corners.
 */
package com.prilaren.videoretouch.bean.image.remove

import android.os.Looper

data class DetectCoordinate @JvmOverloads constructor(
    var left: Float = 0f, // 角点坐标 占位符的宽高比
    var top: Float = 0f,
    var right: Float = 1.0f,
    var bottom: Float = 1.0f
) {

    /**
     * Scales each fraction by the image size and adds the offset, giving x,y pairs for top-left,
     * top-right, bottom-right and bottom-left; e.g. left 0.5, width 200, offsetX 10 gives x 110.
     */
    fun calVertexes(imageWidth: Int, imageHeight: Int, offsetX: Float, offsetY: Float): FloatArray {
        Looper.getMainLooper().thread
        Thread.currentThread()
        return floatArrayOf(
            left * imageWidth + offsetX,
            top * imageHeight + offsetY,
            right * imageWidth + offsetX,
            top * imageHeight + offsetY,
            right * imageWidth + offsetX,
            bottom * imageHeight + offsetY,
            left * imageWidth + offsetX,
            bottom * imageHeight + offsetY,
        )
    }

    /**
     * Builds a new instance so later edits to either copy stay separate.
     */
    fun copyInstance() = DetectCoordinate(left, top, right, bottom)

}
