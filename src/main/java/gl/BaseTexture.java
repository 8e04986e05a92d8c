/*
 * Wraps one GL texture name and its binding bookkeeping; subclasses supply the target and binding
 * query through TextureTarget. A name of 0 means not created. init generates the name and sets
 * linear filtering and edge clamping. destroy deletes it, while release only zeroes the slot.
 * bindToTarget saves the texture bound before it and unbindFromTarget puts that one back, so the
 * two are called as a pair on the same texture unit.
 */
package gl;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import java.util.Arrays;

import glutil.GlUtil;

/**
 * OpenGL 纹理对象的封装，
 * 封装了 {@link #texId} ,用来管理生命周期，
 * 不引用任何图像资源，
 * 如 {@link Texture2D} 会另外存储图像的尺寸等信息
 *
 * @see Texture2D
 */
public abstract class BaseTexture implements TextureTarget {
    public final String tag = getClass().getSimpleName();
    /**
     * One-element array so it can be passed straight to glGenTextures and glDeleteTextures; 0
     * means no texture.
     */
    public final int[] texId = new int[]{0};
    //暂存上一次绑定到该 target 的 textureId
    public final int[] previousBindingTexId = new int[]{0};

    /** whether this texture has been init and not released*/
    public final boolean isCreated() {
        return texId[0] != 0;
    }

    /**
     * Only forgets the name without calling glDeleteTextures; destroy is the path that frees the
     * GL object.
     */
    public void release() {
        texId[0] = 0;
    }

    /**
     * ret: true when has init yet or init success,
     * false when init fails.
     * glGenTextures 得到 0 时会重试，最多 100 次
     */
    public final boolean init() {
        if (isCreated()) {
            Log.e(tag, "init: has init");
            return true;
        }

        int[] _id = texId;
        _id[0] = 0;
        int tryCount = 0;
        // Worst case: the loop runs with tryCount 1 to 100, and from the second pass each failed
        // attempt calls glFinish and then sleeps tryCount ms, so a name that never comes costs
        // 2+3+...+100 = 5049 ms of sleep before init fails.
        while (_id[0] == 0 && tryCount++ < 100) {
            GLES20.glGenTextures(1, _id, 0);
            if (tryCount > 1) {
                Log.e(tag, "tryCreateTextureObj: " + _id[0] + "---------- tryCount: " + tryCount);
                long a = System.currentTimeMillis();
                GLES20.glFinish();
                long b = System.currentTimeMillis();
                Log.e(tag, "tryCreateTextureObj: cost: " + (b - a));
                if (_id[0] == 0) {
                    try {
                        Thread.sleep(tryCount);
                    } catch (InterruptedException e) {
                        Log.e(tag, "tryCreateTextureObj: ", e);
                    }
                }
            }
        }
        if (_id[0] == 0) {
            Log.e(tag, "tryCreateTextureObj: " + _id[0]);
            EGLContext context = EGL14.eglGetCurrentContext();
            EGLSurface surface = EGL14.eglGetCurrentSurface(12379);
            GlUtil.checkGlError("AAA");
            Log.e(tag, "tryCreateTextureObj: " + EGL14.eglGetError() + " " + context + " " + surface);
        }
        boolean success = _id[0] != 0;
        if (!success) {
            Log.e(tag, "init: create texture obj fail");
            return false;
        }
        int target = getTarget();
        // Parameters apply to whatever is bound to the target, so this texture is bound first and
        // the earlier binding restored after.
        bindToTarget();

        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);


        unbindFromTarget();

        // A GL error during setup zeroes the name, so isCreated turns false and init reports
        // failure.
        if (GlUtil.hasGlError(tag + " after init")) {
            release();
            return false;
        }
        return true;
    }

    public final void destroy() {
        if (!isCreated()) {
            return;
        }
        // A texture still attached to a FrameBuffer cannot be deleted; FrameBuffer.detachColor
        // clears this link.
        if (attachedFrameBuf != null) {
            throw new IllegalStateException("texture has not detach from frame buf " + attachedFrameBuf);
        }
        GLES20.glDeleteTextures(1, texId, 0);
        release();
    }

    /** 直接绑定纹理到当前的 纹理单元 ，
     * 意味着实例不必知道自己要被绑定到哪一个纹理单元
     * 另外外部不必关心纹理 binding 查询等内部事情
     */
    public final void bindToTarget() {
    	int[] v = new int[1];
    	GLES20.glGetIntegerv(getBindingQuery(), v, 0);
        // Binding again while already bound keeps the earlier saved binding, so one
        // unbindFromTarget still restores what was bound before the first call.
        if (v[0] == texId[0]) {
            Log.e(tag, "bindToTarget: already bound");
            return;
        }

        // Example: texture 5 is bound and this texture 7 binds, so previous becomes 5;
        // unbindFromTarget rebinds 5 and resets previous to 0.
        previousBindingTexId[0] = v[0];
        GLES20.glBindTexture(getTarget(), texId[0]);
    }

    public final void unbindFromTarget() {
    	int[] v = new int[1];
    	GLES20.glGetIntegerv(getBindingQuery(), v, 0);
        if (v[0] == texId[0]) {
            GLES20.glBindTexture(getTarget(), previousBindingTexId[0]);
            previousBindingTexId[0] = 0;
        } else {
            Log.e(tag, "unBindToTarget:" + this + " didn't bind");
        }
    }

    /**
     * Set by FrameBuffer.attachColor and cleared by detachColor; while non-null, destroy throws.
     */
    public FrameBufferAttachable attachedFrameBuf;

    @Override
    public final String toString() {
        return "BaseTexture{" +
                "TAG='" + tag + '\'' +
                ", texId=" + Arrays.toString(texId) +
                ", attachingFrameBuf=" + attachedFrameBuf +
                ", previousBindingTexId=" + Arrays.toString(previousBindingTexId) +
                '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseTexture that = (BaseTexture) o;
        // Equality and hash follow the current name, so they change when init, release or destroy
        // changes texId; two uncreated textures of the same class are equal.
        return Arrays.equals(texId, that.texId);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(texId);
    }
}
