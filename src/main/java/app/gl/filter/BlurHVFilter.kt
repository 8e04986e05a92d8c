/*
 * Runs a blur shader and passes it a rectangle as one four-float uniform on each draw.
 */
package app.gl.filter

import android.opengl.GLES20
import glutil.GlConstants
import java.nio.FloatBuffer

class BlurHVFilter : GlFilter("one_vs.glsl", "vrd_blur_h_v_direction.glsl") {
    val positionLoc = GLES20.glGetAttribLocation(program, "position")
    val texCoordLoc = GLES20.glGetAttribLocation(program, "textureCoordinate")
    val inputTextureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture")
    val rectLoc = GLES20.glGetUniformLocation(program, "rect")

    /**
     * Starts as an all-zero rect; callers replace or fill this buffer with the x, y, w and h
     * values.
     */
    var vertexBuffer: FloatBuffer = GlConstants.createFloatBuffer(floatArrayOf(0f, 0f, 0f, 0f))

    /** The rect (x, y, w, h) to blur, taken from vertexBuffer. */
    override fun onDrawUniforms() {
        // Rewinds the buffer, because glUniform4fv reads from its current position.
        vertexBuffer.position(0)
        GLES20.glUniform4fv(rectLoc, 1, vertexBuffer)
    }
}
