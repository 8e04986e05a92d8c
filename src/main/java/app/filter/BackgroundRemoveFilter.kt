/*
 * Applies a per-frame cutout mask to the video texture at the current timestamp. For each frame it
 * turns timeUs into a mask frame index and decodes that mask image from the cutout directory. It
 * then flips the mask vertically, uploads it into a pooled texture, and draws input and mask
 * through the cutout program into a new pooled output. When the filter is disabled, has no mask
 * path, or no mask decodes, it returns the input retained instead.
 */
package app.filter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import app.data.FilePaths
import app.gl.filter.MaskCutoutFilter
import app.gpu.texture.GlTexture
import app.gpu.texture.RenderTargetManager
import app.media.BitmapDecoder
import app.media.export.Surfaced
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import java.util.concurrent.TimeUnit

class BackgroundRemoveFilter(drawer: Surfaced) : TimestampFeature(drawer) {

    val program = MaskCutoutFilter()

    private val framePool = RenderTargetManager()

    var enabled = false

    var maskPath = ""

    override fun process(inputTexture: GlTexture, outputWidth: Int, outputHeight: Int): GlTexture {
        if (!enabled || maskPath.isEmpty()) {
            inputTexture.retain()
            return inputTexture
        }

        // 按照模型抠图fps=30计算
        val frameIndex = (timeUs / (TimeUnit.SECONDS.toMicros(1L) * 1.0 / 30)).toInt()

        // The mask is picked by frame index at 30 fps, e.g. timeUs 1,000,000 / 33,333.3 gives
        // index 30.
        var bitmap: Bitmap? = BitmapDecoder.decodeFull(
            BackgroundRemoveActivity.buildCutoutPath(
                FilePaths.cutoutDir.absolutePath,
                maskPath,
                frameIndex
            )
        )
        // 翻转处理
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            val matrix = Matrix()
            matrix.setScale(1f, -1f)
            val canvasBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // createBitmap may return the source itself, so the source is recycled only when a
            // distinct copy was made.
            if (canvasBitmap != bitmap) {
                bitmap.recycle()
            }
            bitmap = canvasBitmap
        } else {
            bitmap = null
            // No mask for this frame, so the input passes through, retained as above.
            inputTexture.retain()
            return inputTexture
        }

        // The mask texture is sized from the bitmap, not the output, and is released once drawing
        // is done.
        val maskTexture = framePool.createTexture(bitmap!!.width, bitmap.height)
        GLES20.glBindTexture(maskTexture.target, maskTexture.textureId)
        GLUtils.texSubImage2D(maskTexture.target, maskTexture.level, 0, 0, bitmap)
        BitmapDecoder.recycleBitmap(bitmap)

        val outputTexture = framePool.createTexture(outputWidth, outputHeight)
        // Drawing goes into outputTexture until popTarget restores the previous target.
        framePool.bindTarget(outputTexture)

        program.draw(inputTexture.textureId, maskTexture.textureId)

        framePool.popTarget()
        maskTexture.release()

        return outputTexture
    }

    override fun release() {
        program.release()
    }
}
