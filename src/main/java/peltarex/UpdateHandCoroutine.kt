/*
 * Emits a bitmap on the detect channel, where null means no detection.
 */
package peltarex

import android.graphics.Bitmap

internal class UpdateHandCoroutine(
    private val viewModel: PeltaRexViewModel,
    private val bitmap: Bitmap
) {
    suspend fun run() {
        viewModel.detectChannel.emit(bitmap)
    }
}
