/*
 * Models one thumbnail slot: a fixed start and a gap, plus a cache entry, a real time and a rate
 * that assign replaces when the slot is reused. Ordering, equality and hashing all use realTime
 * only, so two thumbs with different starts or sources but the same realTime compare as equal.
 */
package app.thumb;

import java.util.Arrays;

import thumbcache.ThumbCache;

public final class Thumb implements Comparable {
    public ThumbCache.Entry source;
    public long realTime;
    public float rate;

    public final long start;
    public long gap;

    @Override
    public final int compareTo(Object o) {
        return Long.compare(realTime, ((Thumb) o).realTime);
    }

    /**
     * start is final and set only by a constructor, so reuse changes just source,
     * time and rate.
     */
    public final void assign(ThumbCache.Entry data, long time, float r) {
        source = data;
        realTime = time;
        rate = r;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (null == o || Thumb.class != o.getClass()) return false;
        Thumb thumb = (Thumb) o;
        return realTime == thumb.realTime;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Long.valueOf(realTime)});
    }

    @Override
    public final String toString() {
        return "Thumb{" +
                ", realT=" + realTime +
                '}';
    }

    public Thumb(long start, long gap) {
        this.start = start;
        this.gap = gap;
    }

    public Thumb() {
        // With no range given, both start and gap default to Long.MIN_VALUE.
        this(Long.MIN_VALUE, Long.MIN_VALUE);
    }

    public final boolean hasSource() {
        return null != source;
    }

    /**
     * Gives up this thumb's source, which goes back to the cache.
     */
    public final void evict() {
        // Clearing source after evicting makes a second call do nothing and makes hasSource return
        // false.
        if (source != null) {
            source.evict();
            source = null;
        }
    }
}
