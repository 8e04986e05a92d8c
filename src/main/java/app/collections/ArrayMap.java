/*
 * Exposes a SimpleArrayMap as a java.util.Map by routing the entry, key and value views through a
 * MapCollections adapter bound to this map. The adapter is created on first use. Each view is
 * created once inside it and cached, so repeated calls return the same live view objects, which
 * read and write this map's storage.
 */
package app.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    /**
     * Created lazily by getCollections and null until a view is first requested.
     */
    public MapCollections<K, V> mCollections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap simpleArrayMap) {
        super(simpleArrayMap);
    }

    public final MapCollections<K, V> getCollections() {
        if (this.mCollections == null) {
            this.mCollections = new MapCollections<K, V>() {
                @Override
                public final void colClear() {
                    ArrayMap.this.clear();
                }

                @Override
                public final Object colGet(int index, int offset) {
                    // Keys and values are interleaved in array, with the key of entry i at 2i and
                    // its value at 2i+1. Offset 0 picks the key and 1 the value, so index 3 with
                    // offset 1 reads array[7].
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                public final Map<K, V> colMap() {
                    return ArrayMap.this;
                }

                @Override
                public final int colSize() {
                    return ArrayMap.this.count;
                }

                @Override
                public final int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                public final int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                public final void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                public final void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                public final V colSetValue(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }
            };
        }
        return this.mCollections;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        MapCollections<K, V> collections = this.getCollections();
        if (collections.entrySet == null) {
            // Views are inner instances of the adapter, so they share its back-reference to this
            // map.
            collections.entrySet = collections.new EntrySetView();
        }
        return collections.entrySet;
    }

    @Override
    public Set<K> keySet() {
        MapCollections<K, V> collections = this.getCollections();
        if (collections.keySet == null) {
            collections.keySet = collections.new KeySetView();
        }
        return collections.keySet;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows once to the combined size before inserting, so the loop avoids repeated resizes.
        // When some keys are already present, the reserved capacity ends up larger than the final
        // count.
        int size = this.count + map.size();
        this.ensureCapacity(size);
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        MapCollections<K, V> collections = this.getCollections();
        if (collections.values == null) {
            collections.values = collections.new ValuesView();
        }
        return collections.values;
    }
}
