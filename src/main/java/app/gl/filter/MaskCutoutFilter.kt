package app.gl.filter

import android.opengl.GLES20
import glutil.GlConstants
import java.nio.FloatBuffer

/**
 * Two texture coordinate attributes feed the second input texture, which is sampled alongside the
 * first.
 */
class MaskCutoutFilter : GlFilter("two_vs.glsl", "mask_cutout.glsl") {
    val positionLoc = GLES20.glGetAttribLocation(program, "position")
    val texCoord0Loc = GLES20.glGetAttribLocation(program, "textureCoordinate0")
    val texCoord1Loc = GLES20.glGetAttribLocation(program, "textureCoordinate1")
    val inputTextureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture")
    val inputTexture1Loc = GLES20.glGetUniformLocation(program, "inputImageTexture1")
    val backgroundLoc = GLES20.glGetUniformLocation(program, "background")

    /**
     * Holds four floats; callers may replace the buffer before drawing.
     */
    var vertexBuffer: FloatBuffer = GlConstants.createFloatBuffer(floatArrayOf(0f, 0f, 0f, 1f))
}
