package task

import android.graphics.Bitmap
import app.media.BitmapDecoder
import erase.EraseState

/**
 * Writes a copy of the AI-erase mask to the PNG path of its undo state, then frees the copy.
 */
class SaveMaskTask(
    private val bitmap: Bitmap,
    private val state: EraseState
) : Runnable {

    override fun run() {
        BitmapDecoder.saveBitmap(bitmap, state.path)
        // Recycled right after the save, so the caller must hand over a copy it no longer draws.
        BitmapDecoder.recycleBitmap(bitmap)
    }
}
