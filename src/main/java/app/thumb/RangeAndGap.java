/*
 * Holds a start, an end and a gap as a value type with field-based equality, hashing and a
 * readable text form.
 */
package app.thumb;

import java.util.Arrays;

public final class RangeAndGap {
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (null == o || RangeAndGap.class != o.getClass()) return false;
        RangeAndGap that = (RangeAndGap) o;
        // Compares all three fields after widening each long to double.
        return Double.compare(that.start, start) == 0 && Double.compare(that.end, end) == 0 && Double.compare(that.gap, gap) == 0;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Long.valueOf(start), Long.valueOf(end), Long.valueOf(gap)});
    }

    @Override
    public final String toString() {
        return "RangeAndGap{" +
                "start=" + start +
                ", end=" + end +
                ", gap=" + gap +
                '}';
    }

    /**
     * The fields are mutable, so an instance used as a hash key must not change while it is
     * stored.
     */
    public long start, end, gap;
}
