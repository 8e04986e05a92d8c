/*
 * Orders thumbs by realTime ascending, the same rule as Thumb.compareTo, through one shared
 * stateless instance.
 */
package app.thumb;

import java.util.Comparator;

public final class ThumbTimeComparator implements Comparator {

    @Override
    final public int compare(Object a, Object b) {
        Thumb thumbA = (Thumb) a;
        Thumb thumbB = (Thumb) b;

        return Long.compare(thumbA.realTime, thumbB.realTime);
    }

    public static final ThumbTimeComparator BY_TIME = new ThumbTimeComparator();
}
