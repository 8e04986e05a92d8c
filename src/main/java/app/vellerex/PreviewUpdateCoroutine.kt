package app.vellerex

import app.media.BitmapDecoder
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the erase result at path in the result image, at the size detection used (at most 2160).
 */
internal suspend fun PreviewUpdateCoroutine(activity: VelleRexActivity, path: String) {
    // Decoded on IO; when the decode gives null, the shown image stays as it was.
    val bitmap = withContext(Dispatchers.IO) { BitmapDecoder.decodeWithinSize(path, 2160f) } ?: return
    val old = activity.resultBitmap
    activity.previewBitmap = bitmap
    activity.binding.resultImage.setImageBitmap(bitmap)
    // Recycled only after the view shows the new bitmap, and never when it is the original.
    if (old != null && old !== activity.originalBitmap) {
        BitmapDecoder.recycleBitmap(old)
    }
}
