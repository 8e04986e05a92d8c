/*
 * Holds one editor state: mask path, detections, hand-mask flag and preview path, with path,
 * detects, items and busy returning those same values.
 */
package app.erase2

import com.prilaren.videoretouch.bean.image.remove.DetectUIData

data class VelleRexState(
    val maskPath: String = "",
    val detectUiDataList: List<DetectUIData> = emptyList(),
    val hasHandMask: Boolean = false,
    val previewPath: String = ""
) {
    // The names the editor's undo/redo and loaders read.
    val path: String
        get() = maskPath
    val detects: List<DetectUIData>
        get() = detectUiDataList
    val items: List<DetectUIData>
        get() = detectUiDataList
    val busy: Boolean
        get() = hasHandMask
}
