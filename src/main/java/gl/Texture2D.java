/*
 * A two-dimensional RGBA texture that also tracks its allocated size. allocate creates the texture
 * if needed, checks the size against the device limit and reserves storage. release clears both
 * the name and the size.
 */
package gl;

import android.opengl.GLES20;
import android.util.Log;

import app.geometry.ImageSize;
import glutil.GlUtil;

public final class Texture2D extends BaseTexture {
    public Texture2D() {}

    public final ImageSize size = new ImageSize();

    /**
     * 初始化纹理对象并分配指定尺寸的存储，
     * 尺寸与当前相同时不再重新分配
     */
    public final boolean allocate(final int w, final int h) {
        boolean success = init();
        if (!success) return false;
        if (!isCreated()) throw new IllegalStateException("has not initialized");

        final int maxSize;
        // GL_MAX_TEXTURE_SIZE is queried once and kept in GlUtil.maxTextureSize, with the lock on
        // GlUtil.class guarding that shared field.
        synchronized (GlUtil.class) {
            if (GlUtil.maxTextureSize == 0) {
                int[] value = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0);
                GlUtil.maxTextureSize = value[0];
            }
            maxSize = GlUtil.maxTextureSize;
        }
        // Example with a limit of 4096: 4096 x 1 passes, while 4097 x 1 and 0 x 10 fail; a failure
        // here leaves the texture created but without new storage.
        if (w <= maxSize && h <= maxSize && w > 0 && h > 0) {
            success = true;
        } else {
            Log.e("GlUtil", "checkSizeLimit: maxTextureSize:" + maxSize + "   w:" + w + " h:" + h);
            success = false;
        }
        if (!success) {
            Log.e(tag, "init: exceed size limit " + w + " " + h);
            return false;
        }

        //赋值保存尺寸
        if (size.width == w && size.height == h) {
            Log.e(tag, "resize: size the same " + w + " " + h);
            return true;
        }
        size.width = w;
        size.height = h;

        bindToTarget();
        // Null data reserves w x h RGBA storage with undefined contents.
        GLES20.glTexImage2D(getTarget(), 0, GLES20.GL_RGBA, size.width, size.height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        unbindFromTarget();

        if (!GlUtil.hasGlError("texture init")) {
            return true;
        } else {
            // A GL error drops the name and size, so isCreated is false afterward.
            release();
            return false;
        }
    }

    @Override
    public final void release() {
        // Resetting the size to 0 x 0 means a later allocate with any valid size reaches
        // glTexImage2D again instead of hitting the same-size shortcut.
        super.release();
        size.width = 0;
        size.height = 0;
    }

    @Override
    public final int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public final int getBindingQuery() {
        return GLES20.GL_TEXTURE_BINDING_2D;
    }
}
