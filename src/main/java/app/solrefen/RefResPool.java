/*
 * Keeps reference-counted resources keyed by K. Holders with live references sit in inUse, and
 * idle ones move into an LRU cache that releases them on eviction. A holder enters inUse on its
 * first acquire. restore or trimCache moves holders with a zero count into the cache, and
 * trimCache cuts the cache to half the limit once curSize reaches limitSize. Subclasses supply
 * sizeOf and the holder's release. One reentrant lock guards acquire, trimCache and clear.
 */
package app.solrefen;

import app.thumb.StateSupplier;
import app.thumb.ValueSupplier;
import app.util.Checks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public abstract class RefResPool<K, T> {
    public final String tag = this.getClass().getSimpleName();

    // in-use holders
    public final HashMap<K, RefHolder> inUse = new HashMap<>();
    /**
     * see {@link #sizeOf(Object, Object)}
     */
    public int limitSize;
    // at current moment, cache resources size
    public int curSize;
    // cache holders
    public HolderLruCache lruCache;
    //reentrantLock
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Count of tracked holders: each eviction in HolderLruCache subtracts one, and clear resets it
     * to zero.
     */
    public int refCount;
    /**
     * volatile so other threads see the reset made by clear.
     */
    public volatile boolean initialized;

    /**
     * The lock is reentrant, so the same thread may nest lock calls, for example trimCache inside
     * a locked section. Each lock() needs a matching unlock().
     */
    public final void lock() {
        lock.lock();
    }

    public final void unlock() {
        lock.unlock();
    }

    ///////////////////////////////////////////////////////////////////////////
    // public
    ///////////////////////////////////////////////////////////////////////////

    // resource's size
    public abstract int sizeOf(K key, T resource);

    /**
     * Moves a holder whose count is zero from inUse into the cache and then trims; a nonzero count
     * does nothing. A zero-count holder that is missing from inUse throws, naming the holder and
     * its key.
     */
    public static void restore(RefResPool pool, RefResPool.RefHolder holder) {
        Checks.verify(new ValueSupplier(pool, 1), new StateSupplier(pool, 1));
        if (holder.refCount == 0) {
            Object removed = pool.inUse.remove(holder.key);
            if (removed != null) {
                pool.lruCache.put(holder.key, holder);
                pool.trimCache();
            } else {
                throw new RuntimeException(holder + " " + holder.key);
            }
        }
    }

    // release
    public void clear() {
        // In-use holders are released directly, while evictAll releases cached ones through
        // HolderLruCache.entryRemoved before the cache is dropped. lruCache is null afterwards, so
        // restore and trimCache need a new cache first.
        try {
            lock();
            for (RefHolder holder : inUse.values()) {
                holder.release();
            }
            inUse.clear();
            lruCache.evictAll();
            lruCache = null;
            limitSize = 0;
            curSize = 0;
            refCount = 0;
            initialized = false;
        } finally {
            unlock();
        }
    }

    public final void trimCache() {
        // Nothing happens below limitSize. Otherwise idle holders move to the cache and the cache
        // is cut to half the limit, e.g. from limitSize 100 down to 50 sizeOf units.
        if (curSize >= limitSize) {
            // 0.5
            int trimSize = (int) (limitSize / 2.0f);
            try {
                lock();
                Iterator<Map.Entry<K, RefHolder>> it = inUse.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<K, RefHolder> next = it.next();
                    RefHolder refHolder = next.getValue();
                    if (refHolder.refCount == 0) {
                        // Removing through the iterator avoids ConcurrentModificationException
                        // while the map is being walked.
                        it.remove();
                        lruCache.put(next.getKey(), refHolder);
                    }
                }
                // Evicts least recently used holders until the cache's summed size is at most
                // trimSize; each eviction lowers curSize through HolderLruCache.
                lruCache.trimToSize(trimSize);
            } finally {
                unlock();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //inner class
    ///////////////////////////////////////////////////////////////////////////

    // holder
    public abstract class RefHolder {
        public K key;
        public T value;
        public int refCount = 0;

        public RefHolder(K key, T value) {
            this.key = key;
            this.value = value;
        }

        public void retain() {
            acquire();
        }

        public abstract void release();

        // acquire(retain)
        public void acquire() {
            try {
                lock();
                // Only the step from 0 to 1 registers the holder in inUse; e.g. going from 1 to 2
                // just increments the count.
                if (refCount++ == 0) {
                    inUse.put(key, this);
                }
            } finally {
                unlock();
            }
        }

        @Override
        public final String toString() {
            return "AbsRefHolder{refCount=" + refCount + '}';
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Object
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("LruRefResPoolBase{" +
                "TAG='")
                .append(tag).append('\'')
                .append(", initialized=").append(initialized)
                .append(", limitSize=").append(limitSize)
                .append(", curSize=").append(curSize)
                .append(", curRefHolderCnt=").append(refCount)
                .append(", inUse=").append(inUse)
                .append(", availableLruTrimHelper=").append(lruCache)
                .append(", reentrantLock=").append(lock)
                .append('}');
        return sb.toString();
    }
}
