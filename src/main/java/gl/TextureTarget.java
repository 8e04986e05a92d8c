package gl;

/**
 * Lets callers bind and query a texture without knowing its kind.
 */
public interface TextureTarget {
    /** 纹理 target，如 GLES20.GL_TEXTURE_2D */
    int getTarget();

    /** 用于 glGetIntegerv 查询当前绑定纹理的参数，如 GLES20.GL_TEXTURE_BINDING_2D */
    int getBindingQuery();
}
