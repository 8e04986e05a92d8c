/*
 * A texture on the GL_TEXTURE_EXTERNAL_OES target, with its binding queried through
 * GL_TEXTURE_BINDING_EXTERNAL_OES; getId exposes the raw texture name.
 */
package gl;

import android.opengl.GLES11Ext;

/** GL_TEXTURE_EXTERNAL_OES 类型的纹理 */
public final class TextureExternal extends BaseTexture {
    public TextureExternal() {
    }

    @Override
    public final int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public final int getBindingQuery() {
        return GLES11Ext.GL_TEXTURE_BINDING_EXTERNAL_OES;
    }

    /** The GL texture name; 0 before init. */
    public final int getId() {
        return texId[0];
    }

}
