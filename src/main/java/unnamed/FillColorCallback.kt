/*
 * Hands one draw's texture coordinates and fill colour to a shader program when it binds: the
 * coordinates go to the inputTextureCoordinate attribute and the colour to the color uniform.
 */
package unnamed

import android.graphics.Color
import android.opengl.GLES20
import app.gpu.texture.ShaderProgramRunner
import shader.ShaderProgram
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Binds the fill colour (as 0..1 floats, alpha included) and the texture coordinates of one
 * detect-mask fill draw.
 */
class FillColorCallback(private val color: Int, private val texArray: FloatArray) : ShaderProgramRunner.DrawCallback {
    override fun onBind(program: ShaderProgram) {
        // Four bytes per float, in a direct buffer with native byte order so GL can read it.
        val texBuffer = ByteBuffer.allocateDirect(texArray.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        texBuffer.put(texArray).position(0)
        program.setAttribute("inputTextureCoordinate", texBuffer)
        GLES20.glUniform4f(
            GLES20.glGetUniformLocation(program.programId, "color"),
            Color.red(color) / 255f,
            Color.green(color) / 255f,
            Color.blue(color) / 255f,
            Color.alpha(color) / 255f
        )
    }
}
