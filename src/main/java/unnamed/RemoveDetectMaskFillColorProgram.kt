/*
 * Runs the named shader pair; setParams wraps the colour and float array in a callback, then draws
 * at once.
 */
package unnamed

import app.gpu.texture.ShaderProgramRunner

class RemoveDetectMaskFillColorProgram : ShaderProgramRunner(
    "remove_detect_mask_fill_color__vsh.glsl",
    "remove_detect_mask_fill_color__fsh.glsl"
) {

    fun setParams(color: Int, texArray: FloatArray) {
        callback = FillColorCallback(color, texArray)
        draw()
    }
}
