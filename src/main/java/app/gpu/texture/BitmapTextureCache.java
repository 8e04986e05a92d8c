/*
 * Keeps GL textures made from named bitmaps in an access-ordered map, capped by entry count and
 * optionally by estimated bytes. load returns a cached texture, or decodes, uploads and caches a
 * new one, then evicts least recently used entries until the caps hold. The cache owns one
 * reference per entry, and each caller gets its own. After destroy, later loads hand back a
 * texture without keeping it.
 */
package app.gpu.texture;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapTextureCache {
    public int maxCount;
    public long maxBytes;
    public long totalBytes = 0;
    public int count = 0;
    public boolean released = false;
    // access-ordered, so iteration starts at the least recently used entry
    public final LinkedHashMap<String, GlTexture> cache = new LinkedHashMap<>(4, 0.75f, true);

    public Bitmap loadBitmap(String name) {
        throw null;
    }

    public BitmapTextureCache(int maxCount) {
        this.maxCount = maxCount;
        // A negative maxBytes turns the byte cap off, so only maxCount applies.
        this.maxBytes = -1;
    }

    /**
     * Estimates 4 bytes per pixel, so 256 x 256 gives 262144.
     */
    public static int sizeOf(GlTexture tex) {
        return tex.width * tex.height * 4;
    }

    public final GlTexture load(String name) {
        if (name == null) {
            return null;
        }
        GlTexture texture = this.cache.get(name);
        if (texture != null) {
            texture.retain();
            return texture;
        }

        Bitmap bitmap = loadBitmap(name);
        GlTexture loadedTexture = null;
        if (bitmap != null) {
            loadedTexture = new GlTexture(bitmap);
            bitmap.recycle();
        }

        if (loadedTexture != null) {
            // retain adds the cache's reference on top of the caller's, so a new texture starts
            // with refCount 2.
            this.cache.put(name, loadedTexture.retain());
            this.totalBytes += sizeOf(loadedTexture);
            this.count++;
            if (this.released) {
                clear();
            } else {
                if (overLimit()) {
                    Iterator<Map.Entry<String, GlTexture>> iterator = this.cache.entrySet().iterator();
                    // Walks from the least recently used end. The new entry is the newest, so it
                    // is evicted only if every older entry is gone and the caps still fail; the
                    // caller then keeps refCount 1.
                    while (overLimit() && iterator.hasNext()) {
                        Map.Entry<String, GlTexture> entry = iterator.next();
                        iterator.remove();
                        GlTexture existingTexture = entry.getValue();
                        this.totalBytes -= sizeOf(existingTexture);
                        this.count--;
                        existingTexture.release();
                    }
                }
            }
            return loadedTexture;
        }
        return null;
    }

    public final GlTexture getOrPlaceholder(String name) {
        GlTexture texture = load(name);
        if (texture == null) {
            return new GlTexture(0, 10, 10);
        }
        return texture;
    }

    public final void destroy() {
        this.released = true;
        clear();
    }

    public final boolean overLimit() {
        if (this.maxBytes >= 0 && this.totalBytes > this.maxBytes) {
            return true;
        }
        // A negative maxCount means no count cap. With maxCount 3, a fourth entry makes count 4
        // and trips the cap.
        if (this.maxCount < 0 || this.count <= this.maxCount) {
            return false;
        }
        return true;
    }

    public final void clear() {
        for (GlTexture texture : this.cache.values()) {
            this.totalBytes -= sizeOf(texture);
            this.count--;
            texture.release();
        }
        this.cache.clear();
    }
}
