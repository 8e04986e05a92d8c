/*
 * Applies the same opacity and edge fade as the 2D filter, but samples an external OES image
 * through samplerExternalOES, with the fade math written inline in main. setViewport records the
 * output size so that onDrawPrepare can upload it as texSize after the base matrices and texture
 * coordinates are set.
 */
package app.gpu.filter;

import android.opengl.GLES20;

public final class ExternalOesAntiAliasFilter extends TextureFilter {
    public int outputWidth;
    public int outputHeight;
    public float opacity = 1.0f;

    public ExternalOesAntiAliasFilter() {
        super("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nuniform float opacity;\nuniform vec2 texSize;\nuniform int antiAliasingEnabled;" + "void main() {\n" + "     vec4 color;\n" + "     if (antiAliasingEnabled == 1) {" + "         vec4 pos = vec4(0.0, 0.0, 1.0, 1.0);\n" + "         float pct = smoothstep(pos.x, pos.x + 5.0/texSize.x, textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, textureCoordinate.y) * smoothstep(pos.x, pos.x + 5.0/texSize.x, 1.0 - textureCoordinate.x) * smoothstep(pos.y, pos.y + 5.0/texSize.y, 1.0 - textureCoordinate.y);\n" + "         color = mix(vec4(0.0), texture2D(inputImageTexture, textureCoordinate), pct);\n" + "     } else {\n" + "         color = texture2D(inputImageTexture, textureCoordinate);\n" + "     }" + "     gl_FragColor = color * opacity;\n" + "}");
    }

    /**
     * Keeps width and height for the texSize upload. Before the first call, both fields are 0.
     */
    @Override
    public final void setViewport(int width, int height) {
        super.setViewport(width, height);
        this.outputWidth = width;
        this.outputHeight = height;
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final void onPrepareDraw() {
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
            // Writes 0 here, so the shader skips the edge fade and only scales the sample by
            // opacity.
            GLES20.glUniform1i(location2, 0);
        }
        // texSize comes from the stored output size, not from the base viewport object that the 2D
        // filter reads.
        float f2 = (float) this.outputWidth;
        float f3 = (float) this.outputHeight;
        int location3 = getUniformLocation("texSize");
        if (location3 != -1) {
            GLES20.glUniform2f(location3, f2, f3);
        }
    }
}
