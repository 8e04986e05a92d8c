/*
 * Copies an external OES texture onto whatever render target is currently bound by drawing one
 * full quad whose texture coordinates pass through the given matrix. The program is built on the
 * first renderFormat call, so that call must happen on a thread with a current GL context.
 */
package app.gl.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import glutil.GlConstants;

/**
 * 把 OES 外部纹理按 SurfaceTexture 的变换矩阵转成普通 2D 纹理（画到当前目标上）
 */
public final class FormatFilter extends GlFilter {
    private static final String FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main(){\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Reused on every draw: bindMatrixQuad overwrites it with the given coordinates, so those must
     * fit in the length of TEXTURE_NO_ROTATION.
     */
    private final FloatBuffer texCoordBuffer = GlConstants.createFloatBuffer(GlConstants.TEXTURE_NO_ROTATION);

    public void renderFormat(int oesTextureId, float[] texCoords, float[] matrix) {
        if (program == 0) {
            program = GlConstants.createProgram(MATRIX_VERTEX_SHADER, FRAGMENT_SHADER);
        }
        GLES20.glUseProgram(program);
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        int texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        bindMatrixQuad(positionLoc, texCoordLoc, GlConstants.defaultVertexBuffer, texCoordBuffer, texCoords, matrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The external target needs its own bind; the sampler reads texture unit 0, which the
        // uniform below selects.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
