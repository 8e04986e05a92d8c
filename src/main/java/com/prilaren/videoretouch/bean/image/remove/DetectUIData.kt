/*
 * Carries one detected object's label, selection and processing flags, image paths and region for
 * the list.
 */
package com.prilaren.videoretouch.bean.image.remove

import android.graphics.Rect

// 文件预览图和坐标信息
data class DetectUIData @JvmOverloads constructor(
    var label: String = "",  // 检测的label
    var select: Boolean = false, //是否选中
    var processed: Boolean = false, //是否处理完

    var thumbPath: String = "",
    var imagePath: String = "",
    var coordinate: DetectCoordinate = DetectCoordinate(),

    val isPasserby: Boolean,
    val rect: Rect
) : Item {

    /**
     * The coordinate is copied into a new object, but the copy shares the same Rect instance as
     * the source.
     */
    fun copyInstance(): DetectUIData = DetectUIData(
        label,
        select,
        processed,
        thumbPath,
        imagePath,
        coordinate.copyInstance(),
        isPasserby,
        rect
    )
}
