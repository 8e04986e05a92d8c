/*
 * Immutable four-sided inset value (left, top, right, bottom) with factories that all go through
 * of(), so any all-zero input resolves to the shared EMPTY instance. It also converts to and from
 * the platform Rect and Insets types. Equality and hashing cover all four fields, so equal values
 * match in hash-based collections.
 */
package app.insets;

import android.graphics.Insets;
import android.graphics.Rect;

public final class EdgeInsets {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // The OR of the four ints is zero only when each one is zero: (0,0,0,0) returns EMPTY, but
        // (0,4,0,0) allocates a new object.
        if ((left | top | right | bottom) == 0) {
            return EMPTY;
        }
        return new EdgeInsets(left, top, right, bottom);
    }

    public static EdgeInsets fromRect(Rect rect) {
        return of(rect.left, rect.top, rect.right, rect.bottom);
    }

    public static EdgeInsets fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * Takes the larger value on each side, so (2,0,5,1) with (3,1,0,1) gives (3,1,5,1).
     */
    public static EdgeInsets union(EdgeInsets a, EdgeInsets b) {
        return of(Math.max(a.left, b.left), Math.max(a.top, b.top),
                Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Insets toInsets() {
        return PlatformInsetsHelper.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EdgeInsets other = (EdgeInsets) o;
        if (bottom != other.bottom) return false;
        if (left != other.left) return false;
        if (right != other.right) return false;
        return top == other.top;
    }

    @Override
    public int hashCode() {
        // Folds the fields in left, top, right, bottom order with multiplier 31, covering the same
        // fields that equals compares.
        return 31 * (31 * (31 * left + top) + right) + bottom;
    }

    @Override
    public String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right
                + ", bottom=" + bottom + '}';
    }

    public static final class PlatformInsetsHelper {
        public static Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
