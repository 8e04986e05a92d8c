/*
 * LruCache of idle pool holders. Entry sizes come from the owning RefResPool's sizeOf, so the
 * cache limit is in the pool's size units.
 */
package app.solrefen;

import android.util.LruCache;

public final class HolderLruCache extends LruCache<Object, RefResPool.RefHolder> {

    public final RefResPool owner;

    public HolderLruCache(RefResPool owner, int limitSize) {
        super(limitSize);
        this.owner = owner;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, RefResPool.RefHolder oldV, RefResPool.RefHolder newV) {
        super.entryRemoved(evicted, key, oldV, newV);
        // Only evictions, such as those from trimToSize or evictAll, release a holder and lower
        // the pool's curSize and refCount. Replacement by put or removal leaves the holder alone.
        if (evicted) {
            int s = owner.sizeOf(key, oldV.value);
            owner.curSize -= s;
            oldV.release();
            owner.refCount -= 1;
        }
    }

    @Override
    public final int sizeOf(Object key, RefResPool.RefHolder holder) {
        return owner.sizeOf(key, holder.value);
    }
}
