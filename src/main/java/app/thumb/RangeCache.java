/*
 * Keeps a bounded map from value-and-start entries to gap keys, backed by an LRU cache whose
 * entries and keys come from two object pools sized 10000 each. addRange borrows an entry, looks
 * it up, and either stores it with a newly borrowed key or returns it to the pool. RangeEvictor
 * hands both objects back when the LRU drops a mapping.
 */
package app.thumb;

import app.util2.DeepEquals;
import pool.ObjPool;

import java.util.Arrays;

public final class RangeCache {
    public final RangeEvictor evictor;

    public final ObjPool<RangeEntry> entries;
    public final ObjPool<RangeKey> keys;

    // stores a new pooled key only when no mapping exists yet; otherwise the entry goes back to the pool
    public final synchronized void addRange(Object data, long start, long gap) {
        RangeEntry entry = entries.acquire();
        entry.value = data;
        entry.start = start;

        // The freshly filled entry serves as the lookup key, because RangeEntry equality compares
        // start and value rather than identity.
        RangeKey lastKey = (RangeKey) evictor.get(entry);
        if (null == lastKey) {
            lastKey = keys.acquire();
            lastKey.gap = gap;
            evictor.put(entry, lastKey);
        } else {
            // An existing mapping keeps its original gap, so a different gap for the same value
            // and start is ignored.
            entries.release(entry);
        }
    }

    public RangeCache() {
        evictor = new RangeEvictor(this);
        entries = new ObjPool<>(10000, RangeEntry::new);
        keys = new ObjPool<>(10000, RangeKey::new);
    }

    public static final class RangeEntry {
        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || RangeEntry.class != o.getClass()) return false;
            RangeEntry that = (RangeEntry) o;
            return start == that.start && DeepEquals.deepEquals(value, that.value);
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{value, Long.valueOf(start)});
        }

        public Object value;
        public long start;
    }

    public static final class RangeKey {
        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || RangeKey.class != o.getClass()) return false;
            RangeKey key = (RangeKey) o;
            return gap == key.gap;
        }

        @Override
        public final int hashCode() {
            return Arrays.hashCode(new Object[]{Long.valueOf(gap)});
        }

        public long gap;
    }
}
