/*
 * Adapts an ArraySet to the MapCollections interface, so the shared view classes can iterate and
 * edit it, treating each element as both key and value.
 */
package app.collections;

import java.util.Map;

public final class ArraySetCollections extends MapCollections<Object, Object> {
    public final ArraySet owner;

    public ArraySetCollections(ArraySet owner) {
        this.owner = owner;
    }

    @Override
    public final void colClear() {
        owner.clear();
    }

    @Override
    public final Object colGet(int index, int offset) {
        // A set has one array with no interleaving, so offset is ignored and key and value lookups
        // return the same element.
        return owner.array[index];
    }

    @Override
    public final Map<Object, Object> colMap() {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public final int colSize() {
        return owner.count;
    }

    @Override
    public final int colIndexOfKey(Object key) {
        return owner.indexOf(key);
    }

    @Override
    public final int colIndexOfValue(Object value) {
        return owner.indexOf(value);
    }

    @Override
    public final void colPut(Object key, Object value) {
        // Only the key is added; the value argument is dropped.
        owner.add(key);
    }

    @Override
    public final void colRemoveAt(int index) {
        owner.removeAt(index);
    }

    @Override
    public final Object colSetValue(int index, Object value) {
        throw new UnsupportedOperationException("not a map");
    }
}
