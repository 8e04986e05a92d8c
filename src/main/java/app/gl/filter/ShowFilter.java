/*
 * Draws one texture as a full quad with one program that is built on the first call to show, so
 * every call must run on a thread with a current GL context. show may clear the target, then binds
 * the quad and the colour, samples texture unit 0 and undoes its bindings afterwards.
 */
package app.gl.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import glutil.GlConstants;

/**
 * 把 2D 纹理画到当前目标上；clearColor 不为空时先清屏，color 为透明处的底色
 */
public final class ShowFilter extends GlFilter {
    /**
     * Lays the texture over color as premultiplied alpha: c=(0.5,0,0,0.5) over color=(0,0,1,1)
     * gives (0.5,0,0.5,1).
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec4 color;\n" +
            "void main(){\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = c + color * (1.0 - c.a);\n" +
            "}";

    public float[] clearColor;
    /**
     * Transparent black by default, which adds nothing to the sample.
     */
    public float[] color = new float[]{0f, 0f, 0f, 0f};
    /** x,y of each quad corner in clip space, in triangle-strip order */
    public final float[] posCoords = GlConstants.VERTEX_COORDS.clone();
    public final FloatBuffer posBuffer = GlConstants.createFloatBuffer(posCoords);
    private final FloatBuffer texCoordBuffer = GlConstants.createFloatBuffer(GlConstants.TEXTURE_NO_ROTATION);

    public void show(int textureId, float[] texCoords, float[] matrix) {
        if (program == 0) {
            program = GlConstants.createProgram(MATRIX_VERTEX_SHADER, FRAGMENT_SHADER);
        }
        if (clearColor != null) {
            // clearColor needs at least four entries, read as RGBA.
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glUseProgram(program);
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        bindMatrixQuad(positionLoc, texCoordLoc, posBuffer, texCoordBuffer, texCoords, matrix);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "color"), 1, color, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // Four vertices in strip order make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture keeps this draw's state out of the next
        // draw on the same context.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
