/*
 * Renders into textures through one shared framebuffer, keeping a target stack so nested renders
 * get their outer target back on pop. Textures come from a pool capped at 50 idle entries and are
 * matched by a key built from all their attributes. bindTarget and popTarget must be paired: each
 * bind pushes one saved binding and one target.
 */
package app.gpu.texture;

import android.opengl.GLES20;


import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Objects;

public final class RenderTargetManager {
    public final Framebuffer framebuffer;
    public final HashSet<Integer> boundTextureIds = new HashSet<>();
    public final LinkedList<GlTexture> targetStack = new LinkedList<>();
    public int frameCount = 0;
    public long frameTime = 0;
    public final TexturePool texturePool = new TexturePool();

    public RenderTargetManager() {
        this.texturePool.maxSize = 50;
        this.framebuffer = new Framebuffer();
    }

    /**
     * Pushes the target, then attaches it. Every call returns the same framebuffer object.
     */
    public final Framebuffer bindTarget(GlTexture glTexture) {
        this.targetStack.add(glTexture);
        attachTarget(glTexture);
        return this.framebuffer;
    }

    public final void attachTarget(GlTexture glTexture) {
        int unused = glTexture.refCount;
        Framebuffer fb = this.framebuffer;
        Objects.requireNonNull(fb);
        int[] current = new int[1];
        // The queried value is saved so that popTarget can rebind it.
        GLES20.glGetIntegerv(36006, current, 0);
        fb.savedFramebuffers.add(Integer.valueOf(current[0]));
        GLES20.glBindFramebuffer(36160, fb.handle);
        GLES20.glFramebufferTexture2D(36160, 36064, glTexture.target, glTexture.textureId, 0);
        // The viewport follows the texture size, so drawing covers the whole target.
        GLES20.glViewport(0, 0, glTexture.width, glTexture.height);
    }

    public final GlTexture createTexture(int width, int height) {
        return obtainTexture(3553, 0, 6408, width, height, 0, 6408, 5121, GlTexture.TexParams.DEFAULT);
    }

    public final GlTexture obtainTexture(int target, int level, int internalFormat, int width, int height, int border, int format, int type, GlTexture.TexParams texParams) {
        final SyncTask syncTask = new SyncTask(this);
        TexturePool pool = this.texturePool;
        Objects.requireNonNull(pool);
        StringBuilder sb = new StringBuilder("");
        // createTexture(256, 128) yields the key 256_128_3553_0_6408_0_6408_5121. Textures that
        // differ in any attribute never share a key.
        sb.append(width).append("_").append(height).append("_").append(target).append("_").append(level).append("_").append(internalFormat).append("_").append(border).append("_").append(format).append("_").append(type);
        String key = sb.toString();
        LinkedList<TexturePool.PooledTexture> idleTextures = pool.idleTextures;
        // search the most recently released textures first
        ListIterator<TexturePool.PooledTexture> iterator = idleTextures.listIterator(idleTextures.size());
        TexturePool.PooledTexture pooledTexture;
        // delete adds released textures at the head of the idle list, so this backward walk meets
        // the longest-idle match first.
        while (true) {
            if (!iterator.hasPrevious()) {
                pooledTexture = null;
                break;
            }
            pooledTexture = iterator.previous();
            if (key.equals(pooledTexture.cacheKey)) {
                iterator.remove();
                break;
            }
        }
        if (pooledTexture != null) {
            // An idle texture has refCount 0 after its last release, so retain brings it to 1, the
            // same as a new one.
            pooledTexture.retain();
        } else {
            pooledTexture = pool.new PooledTexture(target, level, internalFormat, width, height, border, format, type);
            pooledTexture.cacheKey = key;
        }
        GLES20.glBindTexture(pooledTexture.target, pooledTexture.textureId);
        pooledTexture.applyParams(texParams);
        pooledTexture.listener = syncTask;
        this.boundTextureIds.add(Integer.valueOf(pooledTexture.textureId));
        return pooledTexture;
    }

    public final GlTexture copyTexture(GlTexture glTexture) {
        GlTexture.TexParams texParams = glTexture.params;
        if (texParams == null) {
            texParams = GlTexture.TexParams.DEFAULT;
        }
        // Only attributes are matched and no pixel data is transferred here. A wrapped texture's
        // null params fall back to DEFAULT.
        return obtainTexture(glTexture.target, glTexture.level, glTexture.internalFormat, glTexture.width, glTexture.height, glTexture.border, glTexture.format, glTexture.type, texParams);
    }

    public final void releaseTexture(GlTexture glTexture) {
        Objects.requireNonNull(this.texturePool);
        glTexture.release();
    }

    /**
     * Take targets A then B bound over an outer binding X, so the saved stack is [X, fb]. Popping
     * B rebinds fb, reattaches A with its viewport, saving fb again, and drops that entry to leave
     * [X]; popping A then rebinds X. Calling this with nothing bound throws from removeLast.
     */
    public final void popTarget() {
        Integer previous = this.framebuffer.savedFramebuffers.removeLast();
        if (previous != null) {
            GLES20.glBindFramebuffer(36160, previous.intValue());
        }
        this.targetStack.removeLast();
        if (!this.targetStack.isEmpty()) {
            attachTarget(this.targetStack.getLast());
            // The reattach saved the binding that is still current; drop it so the stacks stay in step.
            this.framebuffer.savedFramebuffers.removeLast();
        }
    }
}
