/*
 * Blurs rectangular regions whose edit models cover the current timestamp. Each matching model
 * loads its x, y, w, h into the program's vertex buffer. It then renders the current texture into
 * a new pooled one and releases the previous, so several matches chain.
 */
package app.filter

import app.gl.filter.BlurHVFilter
import app.gpu.texture.GlTexture
import app.gpu.texture.RenderTargetManager
import app.media.export.Surfaced
import glutil.GlConstants
import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel

/**
 * @description 快速擦除
 */
class RenraRelFilter(drawer: Surfaced) : TimestampFeature(drawer) {

    private val program = BlurHVFilter()
    private val framePool = RenderTargetManager()

    val models = ArrayList<RenraRelEditFrameModel>()

    var enabled = true


    override fun process(
        inputTexture: GlTexture,
        outputWidth: Int,
        outputHeight: Int
    ): GlTexture {
        var input = inputTexture
        // Retained up front so the loop can release every input the same way, the original
        // included.
        input.retain()

        if (!enabled || models.isEmpty()) {
            return input
        }

        for (model in models) {
            // The window is widened by 100000 µs on each side, e.g. a model spanning 2s–3s matches
            // 1.9s–3.1s.
            if (timeUs >= model.startTime - 100000 && timeUs <= model.endTime + 100000) {
                program.vertexBuffer = GlConstants.toFloatBuffer(
                    floatArrayOf(model.x, model.y, model.w, model.h)
                )
                val output = framePool.createTexture(outputWidth, outputHeight)

                framePool.bindTarget(output)
                program.draw(input.textureId)
                input.release()

                framePool.popTarget()

                input = output
            }
        }

        return input


    }

    override fun release() {
        program.release()
    }
}
