/*
 * Mutable cache key whose instances are equal when area, pts and path (through DeepEquals) all
 * match, with a hash over the same three fields. Changing a field while the key sits in a hash map
 * makes it impossible to find.
 */
package thumbcache;

import app.util2.DeepEquals;

import java.util.Arrays;

public final class ThumbKey {
    public Object path;
    public int area;
    public long pts;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ThumbKey.class != o.getClass()) return false;
        final ThumbKey thumbBmKey = (ThumbKey) o;
        return area == thumbBmKey.area &&
                pts == thumbBmKey.pts && DeepEquals.deepEquals(path, thumbBmKey.path);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{path, area, pts});
    }

    @Override
    public String toString() {
        return "ThumbBmKey{" +
                "path='" + path + '\'' +
                ", area=" + area +
                ", pts=" + pts +
                '}';
    }
}
