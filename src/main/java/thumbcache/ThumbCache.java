/*
 * Caches bitmaps in a reference-counted pool keyed by path, area and pts, charging each entry its
 * bitmap's byte count. Keys come from a key pool, so putKey and remove need no new key object per
 * call. Every method takes the pool lock, and putKey and remove take it again while holding it, so
 * they depend on the lock being re-entrant.
 */
package thumbcache;

import android.graphics.Bitmap;

import app.solrefen.RefResPool;

import app.media.BitmapDecoder;

import pool.ObjPool;

public final class ThumbCache extends RefResPool<ThumbKey, Bitmap> {
    public final ObjPool<ThumbKey> keyPool = new ObjPool<>(200, ThumbKey::new);

    @Override
    public void clear() {
        try {
            lock();
            super.clear();
            keyPool.clear();
        } finally {
            unlock();
        }
    }

    @Override
    public int sizeOf(ThumbKey bmKey, Bitmap bitmap) {
        // Example: a 100 by 100 ARGB_8888 bitmap adds 40,000 to curSize, and a null bitmap adds
        // nothing.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    public Entry put(ThumbKey key, Bitmap value) {
        try {
            lock();
            // A key already in use cannot be put again; the exception leaves sizes and counts
            // unchanged.
            if (inUse.containsKey(key))
                throw new IllegalStateException("key: " + key + " already existed!");

            Entry entry;
            if ((entry = (Entry) lruCache.get(key)) == null) {
                entry = new Entry(key, value);
            }
            entry.acquire();
            // Size and refCount grow before trimCache runs, so trimming sees the new entry's
            // bytes.
            curSize += sizeOf(key, value);
            refCount++;

            trimCache();

            return entry;
        } finally {
            unlock();
        }
    }

    public Entry putKey(Object path, int quarterResolution, long mediaPtsMs, Bitmap bitmap) {
        try {
            lock();
            // This pooled key is not released here, unlike the probe key in remove.
            final ThumbKey key = keyPool.acquire();
            key.path = path;
            key.area = quarterResolution;
            key.pts = mediaPtsMs;
            return put(key, bitmap);
        } finally {
            unlock();
        }
    }

    public Entry remove(Object path, int quarterResolution, long mediaPtsMs) {
        try {
            lock();
            // The key is only a probe: ThumbKey compares by value, so it finds entries stored
            // under other key objects, and it goes back to the pool right after the lookup.
            final ThumbKey tempKey = keyPool.acquire();
            tempKey.path = path;
            tempKey.area = quarterResolution;
            tempKey.pts = mediaPtsMs;
            RefHolder holder;
            try {
                lock();
                // taken from the in-use map, or else removed from the LRU cache
                holder = inUse.get(tempKey);
                if (holder == null) {
                    holder = (RefHolder) lruCache.remove(tempKey);
                }
                if (holder != null) {
                    // A found entry gets one more reference before the lock is dropped; null is
                    // returned when neither map holds the key.
                    holder.retain();
                }
            } finally {
                unlock();
            }
            Entry entry = (Entry) holder;
            keyPool.release(tempKey);
            return entry;
        } finally {
            unlock();
        }
    }

    public final class Entry extends RefHolder {
        public Object payload;

        public Entry(ThumbKey key, Bitmap value) {
            super(key, value);
        }

        public void evict() {
            try {
                lock();
                // Does nothing on an entry that was never initialized, so refCount is not lowered
                // twice.
                if (!initialized) return;

                refCount--;
                restore(ThumbCache.this, this);
            } finally {
                unlock();
            }
        }

        @Override
        public void release() {
            BitmapDecoder.recycleBitmap(value);
        }

        @Override
        public void retain() {
            super.acquire();
        }

        @Override
        public void acquire() {
            super.acquire();
        }
    }
}
