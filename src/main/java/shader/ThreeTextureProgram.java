/*
 * Holds the GL program id and per-input state for drawing from three textures.
 */
package shader;

import java.nio.FloatBuffer;

import glutil.GlConstants;

/**
 * 三路输入纹理的 program 状态：三个纹理 id（-1 为未设置）与各自的纹理坐标
 */
public final class ThreeTextureProgram {
    public int programId;
    public int texture0 = -1;
    public int texture1 = -1;
    public int texture2 = -1;
    /**
     * Vertex positions are shared by the three inputs, while each input gets its own texture
     * coordinate buffer.
     */
    public final FloatBuffer positionBuffer = GlConstants.createFloatBuffer(GlConstants.VERTEX_COORDS);
    public final FloatBuffer texCoordBuffer0 = GlConstants.createFloatBuffer(GlConstants.TEXTURE_NO_ROTATION);
    public final FloatBuffer texCoordBuffer1 = GlConstants.createFloatBuffer(GlConstants.TEXTURE_NO_ROTATION);
    public final FloatBuffer texCoordBuffer2 = GlConstants.createFloatBuffer(GlConstants.TEXTURE_NO_ROTATION);
}
