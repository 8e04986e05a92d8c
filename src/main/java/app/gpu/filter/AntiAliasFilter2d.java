/*
 * Samples a 2D texture, can fade its border to transparent, and multiplies the result by opacity.
 * The constructor passes the shader source to TextureFilter. onDrawPrepare runs the base matrix
 * and texture-coordinate setup, then uploads opacity, the anti-aliasing switch and the viewport's
 * right and bottom as texSize.
 */
package app.gpu.filter;

import android.opengl.GLES20;

import app.gl2.QuadTexCoords;

import java.util.Objects;

public final class AntiAliasFilter2d extends TextureFilter {
    public float opacity = 1.0f;

    public AntiAliasFilter2d() {
        // When antiAliasingEnabled is 1, each edge factor is a smoothstep over 5 pixels of
        // texSize. With texSize.x = 500 the ramp spans u from 0 to 0.01, and u = 0.005 gives 0.5.
        // The four factors multiply, and mix fades toward transparent black.
        super("precision mediump float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float opacity;\nuniform vec2 texSize;\nuniform int antiAliasingEnabled;" + "vec4 antiAliasing2D(sampler2D tex, vec2 uv, vec2 parent, vec4 pos) {\n" + "    float pct = smoothstep(pos.x, pos.x + 5.0/parent.x, uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, uv.y) * smoothstep(pos.x, pos.x + 5.0/parent.x, 1.0 - uv.x) * smoothstep(pos.y, pos.y + 5.0/parent.y, 1.0 - uv.y);\n" + "//    pct *= (smoothstep(0.0, 3.0/parent.x, pos.x) * smoothstep(0.0, 3.0/parent.y, pos.y) * smoothstep(0.0, 3.0/parent.x, 1.0 - pos.x) * smoothstep(0.0, 3.0/parent.y, 1.0 - pos.y));\n" + "    return mix(vec4(0.0), texture2D(tex, uv), pct);\n" + "}" + "void main() {\n" + "     vec4 color;\n" + "     if (antiAliasingEnabled == 1) {" + "         color = antiAliasing2D( inputImageTexture, textureCoordinate, texSize, vec4(0.0, 0.0, 1.0, 1.0));\n" + "     } else {\n" + "         color = texture2D(inputImageTexture, textureCoordinate);\n" + "     }" + "     gl_FragColor = color * opacity;\n" + "}");
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final void onPrepareDraw() {
    }

    /**
     * Replaces the base finish step without calling it, so onPrepareDraw is not run here. Only the
     * texture-coordinate attribute is disabled.
     */
    @Override
    public final void onDrawFinish() {
        int location = getAttribLocation("inputTextureCoordinate");
        if (location != -1) {
            QuadTexCoords quadTexCoords = this.textureCoords;
            Objects.requireNonNull(quadTexCoords);
            GLES20.glDisableVertexAttribArray(location);
        }
    }

    @Override
    public final void onDrawPrepare() {
        super.onDrawPrepare();
        float f = this.opacity;
        int location = getUniformLocation("opacity");
        if (location != -1) {
            GLES20.glUniform1f(location, f);
        }
        int location2 = getUniformLocation("antiAliasingEnabled");
        if (location2 != -1) {
            // Writes 0, which selects the plain texture2D branch in the shader, so the output is
            // the texture scaled by opacity.
            GLES20.glUniform1i(location2, 0);
        }
        float f2 = this.viewport.right;
        float f3 = this.viewport.bottom;
        int location3 = getUniformLocation("texSize");
        if (location3 != -1) {
            GLES20.glUniform2f(location3, f2, f3);
        }
    }
}
