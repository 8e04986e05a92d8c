package app.gl.filter;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

import glutil.GlConstants;

/**
 * 从 assets 读取 shader 的渲染单元，构造时在当前 GL 线程创建 program
 */
public class GlFilter {
    /** Vertex shader of the filters that map texture coordinates through a texture matrix. */
    protected static final String MATRIX_VERTEX_SHADER = "" +
            "attribute vec2 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "    gl_Position = vec4(position, 0.0, 1.0);\n" +
            "    textureCoordinate = (uTextureMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
            "}";

    public int program;

    /** For filters that build their program from their own shader source. */
    protected GlFilter() {
    }

    public GlFilter(String vertexShaderName, String fragmentShaderName) {
        // The program is created in the constructor, so this must run with a GL context current.
        // release needs that same context current.
        this.program = GlConstants.createProgram(
                EncryptShaderUtil.instance.getShaderStringFromAsset(vertexShaderName),
                EncryptShaderUtil.instance.getShaderStringFromAsset(fragmentShaderName));
    }

    /** Sets the filter's own uniforms before the quad is drawn. */
    protected void onDrawUniforms() {
    }

    /** Draws the 2D texture over the bound target as a full quad. */
    public void draw(int textureId) {
        GLES20.glUseProgram(program);
        int positionLoc = GLES20.glGetAttribLocation(program, "position");
        // The asset shaders must declare the attributes position and textureCoordinate and the
        // sampler inputImageTexture under exactly these names.
        int texCoordLoc = GLES20.glGetAttribLocation(program, "textureCoordinate");
        FloatBuffer vertex = GlConstants.defaultVertexBuffer;
        // These buffers are shared statics. glVertexAttribPointer reads from the buffer's current
        // position, so it is reset before every draw.
        vertex.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertex);
        FloatBuffer texCoord = GlConstants.defaultTexCoordBuffer;
        texCoord.position(0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // Runs with the program in use, the texture bound and the sampler set, just before the
        // draw.
        onDrawUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Leaves no program bound for later GL users on this context.
        GLES20.glUseProgram(0);
    }

    /**
     * Feeds the quad's positions, the texture coordinates (the default ones when null) and the texture matrix (identity
     * when null) to the matrix vertex shader.
     */
    protected void bindMatrixQuad(int positionLoc, int texCoordLoc, FloatBuffer positions,
                                  FloatBuffer texCoordBuffer, float[] texCoords, float[] matrix) {
        positions.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, positions);
        texCoordBuffer.position(0);
        // Overwrites the shared buffer on each call. More floats than it holds throw
        // BufferOverflowException.
        texCoordBuffer.put(texCoords != null ? texCoords : GlConstants.TEXTURE_NO_ROTATION);
        texCoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        // transpose is false, so the matrix must be column-major, which is the order
        // SurfaceTexture.getTransformMatrix gives.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false,
                matrix != null ? matrix : GlConstants.IDENTITY_MATRIX, 0);
    }

    public void release() {
        // A second call does nothing, since program is reset to 0.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
