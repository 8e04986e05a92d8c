/*
 * Recycles textures instead of freeing them. A PooledTexture whose last reference is released goes
 * to the head of the idle list, from which RenderTargetManager reuses it by key. The pool tracks
 * the estimated bytes of live GL textures and their peak, and trims the oldest idle entries beyond
 * maxSize.
 */
package app.gpu.texture;

import android.opengl.GLES20;


import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;

public final class TexturePool {
    public final LinkedList<PooledTexture> idleTextures = new LinkedList<>();
    // highest total size reached by textures created through this pool
    public long maxBytes;
    public int maxSize = 100;
    public boolean disabled = false;
    public long totalBytes;

    public interface ReleaseListener {
    }

    public final class PooledTexture extends GlTexture {
        public String cacheKey;
        public ReleaseListener listener;

        private TexturePool owner() {
            return TexturePool.this;
        }

        public PooledTexture(int target, int level, int internalFormat, int width, int height, int border, int format, int type) {
            super(target, level, internalFormat, width, height, border, format, type);
            // Counts 4 bytes per pixel, so a 256 x 128 texture adds 131072 bytes. maxBytes keeps
            // the peak and is never lowered.
            long total = TexturePool.this.totalBytes += width * height * 4L;
            TexturePool.this.maxBytes = Math.max(TexturePool.this.maxBytes, total);
        }

        @Override
        public final void delete() {
            TexturePool owner = owner();
            Objects.requireNonNull(owner);
            // When disabled, the GL texture is freed at once. Otherwise it waits idle, and with
            // maxSize 50 a 51st idle entry trims the oldest one from the tail.
            if (owner.disabled) {
                deleteTexture(this);
            } else {
                owner.idleTextures.addFirst(this);
                if (owner.idleTextures.size() > owner.maxSize) {
                    owner.trim(owner.idleTextures.size() - owner.maxSize);
                }
            }
            if (this.listener != null) {
                Objects.requireNonNull((RenderTargetManager) ((SyncTask) this.listener).source);
                this.listener = null;
            }
        }

        public static void deleteTexture(PooledTexture pooledTexture) {
            GLES20.glDeleteTextures(1, new int[]{pooledTexture.textureId}, 0);
            TexturePool owner = pooledTexture.owner();
            long bytes = pooledTexture.width * pooledTexture.height * 4L;
            owner.totalBytes -= bytes;
        }
    }

    public TexturePool() {
        new HashSet<>();
    }

    public final void trim(int count) {
        // min keeps the loop within the list when count exceeds the idle size.
        int toRemove = Math.min(count, this.idleTextures.size());
        for (int i = 0; i < toRemove; i++) {
            PooledTexture pooledTexture = this.idleTextures.removeLast();
            PooledTexture.deleteTexture(pooledTexture);
        }
    }

    /**
     * Counts idle textures only, not those in use.
     */
    public final int size() {
        return this.idleTextures.size();
    }
}
