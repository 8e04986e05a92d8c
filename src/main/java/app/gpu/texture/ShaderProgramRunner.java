/*
 * Loads a vertex and a fragment shader from assets under shader/ at construction and draws a
 * four-vertex quad with them. The program is compiled on the first draw, on the drawing thread.
 * Each draw sets the position and texture-coordinate attributes, then lets the callback bind extra
 * state, then draws.
 */
package app.gpu.texture;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import glutil.GlConstants;

import java.nio.FloatBuffer;

import shader.ShaderProgram;

public class ShaderProgramRunner {
    public final String vertexShader;
    public final String fragmentShader;
    /**
     * When true, each draw clears the bound target to transparent black first.
     */
    public boolean clearBeforeDraw = true;
    public ShaderProgram program;
    public FloatBuffer vertexBuffer = GlConstants.defaultVertexBuffer;
    public FloatBuffer texCoordBuffer = GlConstants.defaultTexCoordBuffer;
    public DrawCallback callback;

    public interface DrawCallback {
        void onBind(ShaderProgram program);
    }

    public ShaderProgramRunner(String vertexPath, String fragmentPath) {
        new RectF(0f, 0f, 1f, 1f);
        String vs = "shader/" + vertexPath;
        String fs = "shader/" + fragmentPath;
        this.vertexShader = EncryptShaderUtil.instance.getShaderStringFromAsset(vs);
        this.fragmentShader = EncryptShaderUtil.instance.getShaderStringFromAsset(fs);
    }

    public final void draw() {
        if (this.program == null) {
            this.program = new ShaderProgram(this.vertexShader, this.fragmentShader);
        }
        GLES20.glUseProgram(this.program.programId);
        if (this.clearBeforeDraw) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(16384);
        }
        ShaderProgram shaderProgram = this.program;
        shaderProgram.setAttribute("position", this.vertexBuffer);
        ShaderProgram shaderProgram2 = this.program;
        shaderProgram2.setAttribute("inputTextureCoordinate", this.texCoordBuffer);
        DrawCallback drawCallback = this.callback;
        // The callback runs after the attributes are set and before the draw call, so uniforms it
        // sets apply to this draw.
        if (drawCallback != null) {
            drawCallback.onBind(this.program);
        }
        GLES20.glDrawArrays(5, 0, 4);
    }
}
