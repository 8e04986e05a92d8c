/*
 * LRU cache capped at 10000 mappings that hands the RangeEntry key and the RangeKey value of each
 * evicted mapping back to its owning RangeCache's pools.
 */
package app.thumb;

public final class RangeEvictor extends android.util.LruCache {
    public final RangeCache owner;

    // returns evicted objects to their pools
    @Override
    public final void entryRemoved(boolean evicted, Object eldest, Object next, Object key) {
        RangeCache.RangeEntry eldestEntry = (RangeCache.RangeEntry) eldest;
        RangeCache.RangeKey nextEntry = (RangeCache.RangeKey) next;
        RangeCache.RangeKey nextKey = (RangeCache.RangeKey) key;

        // Only size-driven evictions release objects; other removals leave both the entry and its
        // key with their holder.
        if (evicted) {
            owner.entries.release(eldestEntry);
            owner.keys.release(nextEntry);
        }
    }

    public RangeEvictor(RangeCache cache) {
        super(10000);
        owner = cache;
    }
}
