/*
 * Blends three textures into one with a dedicated shader. Each frame, the slots keyed by
 * slot0Index, slot1Index and slot2Index are each drawn through a FormatFilter into a temporary
 * texture. The three temporaries are bound to texture units 0 to 2 and drawn as one full quad into
 * a new output texture, and then the temporaries are released. The source frame passed to process
 * is not read. All three indices start at 0, so until they change, the same slot fills every
 * input.
 */
package app.filter;

import android.opengl.GLES20;
import android.util.ArrayMap;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.Buffer;

import app.gl.filter.FormatFilter;
import app.gpu.texture.GlTexture;
import app.gpu.texture.RenderTargetManager;
import app.media.export.Surfaced;
import glutil.GlConstants;
import shader.ThreeTextureProgram;

public final class ThreeInputMergeFilter extends BaseFrameFilter {

    public FormatFilter program;

    public final ArrayMap<Integer, TextureSlot> textureMap = new ArrayMap<>(3);

    /**
     * Keys into textureMap; any key with no entry stops the blend from being drawn.
     */
    public Integer slot0Index = 0;
    public Integer slot1Index = 0;
    public Integer slot2Index = 0;

    public ThreeTextureProgram shaderProgram;

    public RenderTargetManager framebuffer;

    public ThreeInputMergeFilter(Surfaced surfaced) {
        super(surfaced);

        this.program = new FormatFilter();
        ThreeTextureProgram shader = new ThreeTextureProgram();
        this.shaderProgram = shader;
        int programId = shader.programId;
        // The shader object must be fresh: a live program id here throws, so the program is
        // compiled only once per filter.
        if (programId != 0 && GLES20.glIsProgram(programId)) {
            throw new IllegalStateException("program has initialized.");
        }
        // Compiles and links the vertex and fragment sources read from the assets
        // filter/three_vs.glsl and filter/merge_mask_fs2.glsl.
        shader.programId = GlConstants.createProgram(
                EncryptShaderUtil.instance.getShaderStringFromAsset("filter/three_vs.glsl"),
                EncryptShaderUtil.instance.getShaderStringFromAsset("filter/merge_mask_fs2.glsl"));
        this.framebuffer = context.getRenderer();
    }

    @Override
    public GlTexture process(final GlTexture src, int renderWidth, int renderHeight) {
        // renderSlot returns null for a missing key, which later skips the draw.
        GlTexture layer0Texture = renderSlot(textureMap.get(slot0Index), renderWidth, renderHeight);
        GlTexture layer1Texture = renderSlot(textureMap.get(slot1Index), renderWidth, renderHeight);
        GlTexture layer2Texture = renderSlot(textureMap.get(slot2Index), renderWidth, renderHeight);


        // The output texture is created even when a slot is missing, so the caller still gets a
        // texture, left undrawn in that case.
        GlTexture texture = this.framebuffer.createTexture(renderWidth, renderHeight);

        if (layer0Texture != null && layer1Texture != null && layer2Texture != null) {
            this.framebuffer.bindTarget(texture);

            ThreeTextureProgram shader = this.shaderProgram;
            shader.texture0 = layer0Texture.textureId;
            shader.texture1 = layer1Texture.textureId;
            shader.texture2 = layer2Texture.textureId;

            int programId = shader.programId;
            GLES20.glUseProgram(programId);
            // Each input is bound only when its id is not -1, and its sampler uniform is set to
            // the matching unit number: input 0 to unit 0, input 1 to unit 1, input 2 to unit 2.
            if (shader.texture0 != -1) {
                int location = GLES20.glGetUniformLocation(programId, "inputImageTexture");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shader.texture0);
                GLES20.glUniform1i(location, 0);
            }
            if (shader.texture1 != -1) {
                int location = GLES20.glGetUniformLocation(programId, "inputImageTexture1");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shader.texture1);
                GLES20.glUniform1i(location, 1);
            }
            if (shader.texture2 != -1) {
                int location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shader.texture2);
                GLES20.glUniform1i(location, 2);
            }

            int positionLocation = GLES20.glGetAttribLocation(programId, "position");
            ((Buffer) shader.positionBuffer).position(0);
            // Stride 8 is two floats of 4 bytes each, one x,y pair per vertex.
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, shader.positionBuffer);
            int coord0Location = GLES20.glGetAttribLocation(programId, "textureCoordinate0");
            ((Buffer) shader.texCoordBuffer0).position(0);
            GLES20.glVertexAttribPointer(coord0Location, 2, GLES20.GL_FLOAT, false, 8, shader.texCoordBuffer0);
            int coord1Location = GLES20.glGetAttribLocation(programId, "textureCoordinate1");
            ((Buffer) shader.texCoordBuffer1).position(0);
            GLES20.glVertexAttribPointer(coord1Location, 2, GLES20.GL_FLOAT, false, 8, shader.texCoordBuffer1);
            int coord2Location = GLES20.glGetAttribLocation(programId, "textureCoordinate2");
            ((Buffer) shader.texCoordBuffer2).position(0);
            GLES20.glVertexAttribPointer(coord2Location, 2, GLES20.GL_FLOAT, false, 8, shader.texCoordBuffer2);

            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(coord0Location);
            GLES20.glEnableVertexAttribArray(coord1Location);
            GLES20.glEnableVertexAttribArray(coord2Location);
            // Four vertices drawn as a fan form the two triangles of the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(coord0Location);
            GLES20.glDisableVertexAttribArray(coord1Location);
            GLES20.glDisableVertexAttribArray(coord2Location);
            GLES20.glUseProgram(0);

            // Resetting to -1 keeps this frame's ids from being treated as set on a later draw.
            shader.texture0 = -1;
            shader.texture1 = -1;
            shader.texture2 = -1;

            this.framebuffer.popTarget();
        }

        // The temporaries are released whether or not the draw ran.
        if (layer0Texture != null) {
            layer0Texture.release();
        }
        if (layer1Texture != null) {
            layer1Texture.release();
        }
        if (layer2Texture != null) {
            layer2Texture.release();
        }

        return texture;
    }

    @Override
    public void release() {
        if (this.program != null) {
            this.program.release();
            this.program = null;
        }

        if (this.shaderProgram != null) {
            int programId = this.shaderProgram.programId;
            // The program is deleted only if it is still a live program, and its id is zeroed
            // afterward.
            if (programId != 0 && GLES20.glIsProgram(programId)) {
                GLES20.glDeleteProgram(this.shaderProgram.programId);
                this.shaderProgram.programId = 0;
            }
            this.shaderProgram = null;
        }

        // Every slot texture is deleted here, so textures placed in textureMap belong to this
        // filter from then on.
        for (TextureSlot slot : textureMap.values()) {
            GlConstants.deleteTexture(slot.textureId);
        }
        textureMap.clear();
    }

    public GlTexture renderSlot(TextureSlot slot, int width, int height) {
        if (slot == null)
            return null;

        // Each call makes a new texture that the caller must release.
        GlTexture texture = this.framebuffer.createTexture(width, height);

        this.framebuffer.bindTarget(texture);
        this.program.renderFormat(slot.textureId, GlConstants.TEXTURE_NO_ROTATION, slot.vertexMatrix);

        this.framebuffer.popTarget();

        return texture;
    }

    public static final class TextureSlot {
        public int textureId;
        public final float[] vertexMatrix = new float[16];
    }

}
