/*
 * Owns one framebuffer object and at most one color texture, linked both ways through
 * attachedColor and the texture's attachedFrameBuf. The order of use is init, attachColor with an
 * allocated Texture2D, bind2 and unbind around drawing, then detachColor and destroy. bind2
 * refuses to bind without a live attachment. bind2 and unbind save and restore the framebuffer
 * bound before, the same way BaseTexture handles textures.
 */
package gl;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Arrays;

import glutil.GlUtil;

/**
 * 管理帧缓冲的生命周期，只持有唯一的一个颜色附件。
 * 部分操作不需要外部先绑定.如 {@link #attachColor(Texture2D)}
 */
public final class FrameBuffer implements FrameBufferAttachable {
    /**
     * -1 marks an uninitialized or destroyed framebuffer; isInitialized treats every other value,
     * 0 included, as initialized.
     */
    public final int[] fboId = {-1};
    public Texture2D attachedColor;
    /**
     * Framebuffer that was bound before bind2 switched to this one; unbind rebinds it and resets
     * this to -1.
     */
    public final int[] previousFboId = {-1};

    /** texture must be allocated i.e {@link Texture2D#allocate(int, int)} */
    public final void attachColor(final Texture2D color) {
        if (!isInitialized()) {
            throw new IllegalStateException("frame buffer not initialized");
        }
        if (attachedColor != null) {
            throw new IllegalStateException("already has attachment!");
        }

        if (!color.isCreated()) {
            throw new IllegalArgumentException("color attachment not initialized.");
        }
        if (!(color.size.width > 0 && color.size.height > 0)) {
            throw new IllegalArgumentException("color attachment storage not allocated.");
        }
        if(color.attachedFrameBuf != null){
            if(color.attachedFrameBuf == this) {
                Log.e("FrameBuffer", "attachColor: try to attach the same attachment to frame buf again.");
                return;
            } else {
                throw new IllegalStateException("texture has been attached to another frame buf.");
            }
        }

        // Both links are set before bind2, because bind2 throws unless attachedColor is set and
        // points back to this framebuffer.
        attachedColor = color;
        color.attachedFrameBuf = this;

        bind2();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                color.getTarget(),
                color.texId[0], 0);
        unbind();

        // On a GL error both links are undone and the framebuffer is left without an attachment;
        // the caller gets no return value saying so.
        if (GlUtil.hasGlError("after attach color")) {
            attachedColor.attachedFrameBuf = null;
            attachedColor = null;
        }
    }

    public final Texture2D detachColor() {
        GlUtil.hasGlError("FrameBuffer before detach color");
        // Nothing attached means nothing to detach, and bind2 would throw, so this returns null
        // early.
        if (attachedColor == null) return null;
        // Binding happens while attachedColor is still set, since bind2 requires it; the links are
        // cleared only after the GL detach.
        bind2();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                attachedColor.getTarget(), 0, 0);
        unbind();
        Texture2D ret = attachedColor;
        attachedColor.attachedFrameBuf = null;
        attachedColor = null;
        GlUtil.hasGlError("FrameBuffer after detach color");
        return ret;
    }

    public final boolean init() {
        if (isInitialized()) {
            throw new IllegalStateException("frame buffer has initialized!");
        }

        GLES20.glGenFramebuffers(1, fboId, 0);
        // Failure is judged only by the id slot still holding -1 after glGenFramebuffers.
        if (fboId[0] == -1) {
            Log.e("FrameBuffer", "init: gen frame buffer fail!");
            GlUtil.checkGlError("gen frame buffer");
            return false;
        }

        return true;
    }

    public final void bind2() {
        if (isInitialized() && attachedColor != null
                && attachedColor.isCreated() && attachedColor.attachedFrameBuf == this) {
            int[] _id = new int[]{-1};
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, _id, 0);
            // If already bound, there is no rebinding and previousFboId is kept, so nested bind2
            // calls are undone by one unbind.
            if (_id[0] != fboId[0]) {
                previousFboId[0] = _id[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[0]);
            }
        } else {
            throw new IllegalStateException("FrameBuffer bind() " + isInitialized() + " " + attachedColor);
        }
    }

    /**只有未绑定且颜色附件已 detach 时，帧缓冲才能被 destroy */
    public final void destroy() {
        // isBound queries GL_FRAMEBUFFER_BINDING, so this checks live GL state, not a flag.
        if (isBound()) {
            throw new IllegalStateException("frame buffer still in use!");
        }
        if (attachedColor != null) {
            throw new IllegalStateException("color attachment not detached!");
        }
        int[] _id = fboId;
        GLES20.glDeleteFramebuffers(1, _id, 0);
        // Resetting to -1 makes isInitialized false so init may run again.
        _id[0] = -1;
    }

    public final boolean isBound() {
        int[] _id = new int[]{-1};
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, _id, 0);
        return _id[0] == fboId[0];
    }

    public final void unbind() {
        int[] _id = new int[]{-1};
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, _id, 0);
        // Restores only if this framebuffer is the one bound; otherwise it logs both ids and
        // whether GL knows each as a framebuffer.
        if (_id[0] == fboId[0]) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFboId[0]);
            previousFboId[0] = -1;
        } else {
            Log.e("FrameBuffer", "unBind: " + this + " didn't bound "
                    + _id[0] + ":" + GLES20.glIsFramebuffer(_id[0])
                    + " " + fboId[0] + ":" + GLES20.glIsFramebuffer(fboId[0]));
        }
    }

    public final boolean isInitialized() {
        return fboId[0] != -1;
    }

    @Override
    public final String toString() {
        // Width and height come from the attached texture, or are 0 when nothing is attached.
        return "FrameBuffer{" +
                "id=" + Arrays.toString(fboId) +
                ", w=" + (attachedColor == null ? 0 : attachedColor.size.width) +
                ", h=" + (attachedColor == null ? 0 : attachedColor.size.height) +
                '}';
    }
}
