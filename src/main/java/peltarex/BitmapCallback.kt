/*
 * Adapts a Kotlin lambda to CropFilter's bitmap callback, forwarding non-null bitmaps and dropping
 * null ones.
 */
package peltarex

import android.graphics.Bitmap
import app.filter.CropFilter

/**
 * 回调封装
 */
class BitmapCallback(val callback: (Bitmap) -> Unit) : CropFilter.BitmapCallback() {
    override fun accept(bitmap: Bitmap?) {
        if (bitmap != null) {
            callback(bitmap)
        }
    }
}
