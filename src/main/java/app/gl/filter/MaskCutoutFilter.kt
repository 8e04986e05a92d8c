/*
 * Draws one quad that samples a frame texture on unit 0 and a mask texture on unit 1 at the same
 * texture coordinates, and passes a background colour to the shader. Attribute and uniform
 * locations are looked up once while the filter is built. The program must therefore exist at that
 * point, and a GL context must be current.
 */
package app.gl.filter

import android.opengl.GLES20
import glutil.GlConstants
import java.nio.FloatBuffer

class MaskCutoutFilter : GlFilter("two_vs.glsl", "mask_cutout.glsl") {
    val positionLoc = GLES20.glGetAttribLocation(program, "position")
    val texCoord0Loc = GLES20.glGetAttribLocation(program, "textureCoordinate0")
    val texCoord1Loc = GLES20.glGetAttribLocation(program, "textureCoordinate1")
    val inputTextureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture")
    val inputTexture1Loc = GLES20.glGetUniformLocation(program, "inputImageTexture1")
    val backgroundLoc = GLES20.glGetUniformLocation(program, "background")

    var vertexBuffer: FloatBuffer = GlConstants.createFloatBuffer(floatArrayOf(0f, 0f, 0f, 1f))

    /** Colour (premultiplied rgba) shown where the mask cuts the frame away. */
    @JvmField
    var backgroundColor = floatArrayOf(0f, 0f, 0f, 0f)

    /** Draws the frame texture cut by the mask texture over the bound target. */
    fun draw(texture: Int, maskTexture: Int) {
        GLES20.glUseProgram(program)
        // Uses the shared default quad with two floats per vertex, drawn below as a four-vertex
        // triangle strip.
        val vertex = GlConstants.defaultVertexBuffer
        vertex.position(0)
        GLES20.glEnableVertexAttribArray(positionLoc)
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertex)
        val texCoord = GlConstants.defaultTexCoordBuffer
        texCoord.position(0)
        GLES20.glEnableVertexAttribArray(texCoord0Loc)
        GLES20.glVertexAttribPointer(texCoord0Loc, 2, GLES20.GL_FLOAT, false, 0, texCoord)
        GLES20.glEnableVertexAttribArray(texCoord1Loc)
        // Both coordinate attributes point at one buffer, so the mask lines up with the frame
        // pixel for pixel.
        GLES20.glVertexAttribPointer(texCoord1Loc, 2, GLES20.GL_FLOAT, false, 0, texCoord)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(inputTextureLoc, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
        GLES20.glUniform1i(inputTexture1Loc, 1)
        // Reads from offset 0, so backgroundColor must hold at least four floats.
        GLES20.glUniform4fv(backgroundLoc, 1, backgroundColor, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Disables the three attributes and unbinds both texture units, ending with unit 0 active,
        // so later GL code does not inherit this filter's arrays or textures.
        GLES20.glDisableVertexAttribArray(positionLoc)
        GLES20.glDisableVertexAttribArray(texCoord0Loc)
        GLES20.glDisableVertexAttribArray(texCoord1Loc)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }
}
