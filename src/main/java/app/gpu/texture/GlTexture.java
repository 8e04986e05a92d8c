/*
 * Wraps a GL texture id with its size, format and a manual reference count. A texture comes from a
 * bitmap upload, from an empty allocation of given size and format, or from wrapping an existing
 * id with no GL call. release calls delete when the count reaches zero, and subclasses can
 * override delete to recycle instead of free. toBitmap reads pixels back through a temporary
 * framebuffer.
 */
package app.gpu.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import glutil.GlConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

public class GlTexture {
    public final int border;
    public final int format;
    public final int height;
    public final int internalFormat;
    public final int level;
    /**
     * Holds the last parameters applied. It stays null for textures made by the id-wrapping
     * constructor.
     */
    public TexParams params;
    /**
     * Starts at 1 for the creator; each retain adds an owner and each release removes one.
     */
    public int refCount;
    public final int target;
    public final int textureId;
    public final int type;
    public final int width;

    /**
     * Immutable filter and wrap settings. DEFAULT is the instance both allocating constructors
     * apply.
     */
    public static final class TexParams {
        public static final TexParams DEFAULT = new TexParams();
        public final int magFilter;
        public final int minFilter;
        public final int wrapS;
        public final int wrapT;

        public TexParams() {
            this.minFilter = 9729;
            this.magFilter = 9729;
            this.wrapS = 33071;
            this.wrapT = 33071;
        }
    }

    public GlTexture(Bitmap bitmap) {
        int[] textureIds = {0};
        int retryCount = 0;
        // retry a few times until the driver hands out a valid id
        while (textureIds[0] <= 0 && retryCount < 10) {
            retryCount++;
            GLES20.glGenTextures(1, textureIds, 0);
        }
        // If all 10 attempts return an id of 0 or less, that value is kept as is.
        this.textureId = textureIds[0];

        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();

        this.internalFormat = GLUtils.getInternalFormat(bitmap);
        this.format = this.internalFormat;

        this.type = GLUtils.getType(bitmap);
        this.target = 3553;
        this.level = 0;
        this.border = 0;

        // Binding first matters, because both the upload and applyParams act on whatever texture
        // is bound to the target.
        GLES20.glBindTexture(3553, this.textureId);
        GLUtils.texImage2D(3553, 0, this.format, bitmap, this.type, 0);
        applyParams(TexParams.DEFAULT);
        this.refCount = 1;
    }

    public GlTexture(int target, int level, int internalFormat, int width, int height, int border, int format, int type) {
        int[] textureIds = {0};
        int retryCount = 0;
        while (textureIds[0] <= 0 && retryCount < 10) {
            retryCount++;
            GLES20.glGenTextures(1, textureIds, 0);
        }
        this.textureId = textureIds[0];

        this.width = width;
        this.height = height;

        this.internalFormat = internalFormat;
        this.format = format;
        this.type = type;
        this.target = target;
        this.level = level;
        this.border = border;
        GLES20.glBindTexture(target, this.textureId);
        // A null data buffer allocates storage of the given size with undefined contents.
        GLES20.glTexImage2D(target, level, internalFormat, width, height, border, format, type, null);
        applyParams(TexParams.DEFAULT);
        this.refCount = 1;
    }

    /**
     * Wraps an id made elsewhere: nothing is generated, bound or configured, so params stays null.
     * An id of 0 makes delete do nothing.
     */
    public GlTexture(int textureId, int width, int height) {
        this.textureId = textureId;

        this.width = width;
        this.height = height;

        this.internalFormat = 6408;
        this.format = 6408;
        this.type = 5121;
        this.target = 3553;
        this.level = 0;
        this.border = 0;
        this.refCount = 1;
    }

    public final GlTexture retain() {
        this.refCount++;
        return this;
    }

    /**
     * Only the step to exactly zero deletes. A later release drives the count negative without a
     * second delete.
     */
    public final void release() {
        int i = this.refCount - 1;
        this.refCount = i;
        if (i == 0) {
            delete();
        }
    }

    /**
     * Ids of 0 or below are skipped, which covers placeholders wrapped with id 0.
     */
    public void delete() {
        int id = this.textureId;
        if (id > 0) {
            GLES20.glDeleteTextures(1, new int[]{id}, 0);
        }
    }

    /**
     * Acts on the texture currently bound to this target, so callers bind this texture first, as
     * the constructors and obtainTexture do.
     */
    public final void applyParams(TexParams texParams) {
        this.params = texParams;
        GLES20.glTexParameteri(this.target, 10241, texParams.minFilter);
        GLES20.glTexParameteri(this.target, 10240, texParams.magFilter);
        GLES20.glTexParameteri(this.target, 10242, texParams.wrapS);
        GLES20.glTexParameteri(this.target, 10243, texParams.wrapT);
    }

    /**
     * Attaches the texture to a temporary framebuffer and reads width x height pixels. It then
     * rebinds the framebuffer value queried at the start and deletes the temporary one.
     */
    public final Bitmap toBitmap(boolean flipVertical) {
        // single-channel textures are read back as ALPHA_8
        if (this.internalFormat == 33321) {
            int textureId = this.textureId;
            int width = this.width;
            int height = this.height;
            float[] matrix = GlConstants.defaultMatrix;

            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            int[] previousFramebuffers = new int[1];
            GLES20.glGetIntegerv(36006, previousFramebuffers, 0);

            GLES20.glBindFramebuffer(36160, framebuffers[0]);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId, 0);

            // Uses one byte per pixel, so 100 x 50 needs 5000 bytes, against 20000 on the
            // four-byte path below.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(width * height).order(ByteOrder.nativeOrder());
            // The pixel store value is 1 only around this single-byte read and goes back to 4
            // afterwards.
            GLES20.glPixelStorei(3333, 1);
            GLES20.glReadPixels(0, 0, width, height, 6403, 5121, byteBuffer);
            GLES20.glPixelStorei(3333, 4);

            GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
            GLES20.glBindFramebuffer(36160, previousFramebuffers[0]);
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            bitmap.copyPixelsFromBuffer(byteBuffer);
            return flipVertical ? GlConstants.flipVertically(bitmap) : bitmap;
        }

        int textureId2 = this.textureId;
        int width2 = this.width;
        int height2 = this.height;
        float[] matrix2 = GlConstants.defaultMatrix;

        int[] framebuffers2 = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers2, 0);
        int[] previousFramebuffers2 = new int[1];
        GLES20.glGetIntegerv(36006, previousFramebuffers2, 0);

        GLES20.glBindFramebuffer(36160, framebuffers2[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId2, 0);

        // Uses four bytes per pixel, matching the ARGB_8888 bitmap the data is copied into.
        ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(width2 * height2 * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width2, height2, 6408, 5121, byteBuffer2);

        Bitmap bitmap2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
        bitmap2.copyPixelsFromBuffer(byteBuffer2);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
        GLES20.glBindFramebuffer(36160, previousFramebuffers2[0]);
        GLES20.glDeleteFramebuffers(1, framebuffers2, 0);

        return flipVertical ? GlConstants.flipVertically(bitmap2) : bitmap2;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof GlTexture) {
            return this.textureId == ((GlTexture) o).textureId;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.textureId));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GLTexture{");
        sb.append("texture=").append(this.textureId);
        sb.append(", width=").append(this.width);
        sb.append(", height=").append(this.height);
        sb.append(", internalformat=").append(this.internalFormat);
        sb.append(", format=").append(this.format);
        sb.append(", type=").append(this.type);
        sb.append(", target=").append(this.target);
        sb.append(", level=").append(this.level);
        sb.append(", border=").append(this.border);
        return sb.append('}').toString();
    }
}
