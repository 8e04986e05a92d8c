/*
 * Mutable width and height pair whose equals and hashCode use both fields, while its ordering uses
 * only the area, width times height.
 */
package app.geometry;

import java.util.Objects;

public final class ImageSize implements Comparable {
    public int width;
    public int height;

    @Override
    public int compareTo(Object other) {
        ImageSize o = (ImageSize) other;
        // Sizes 2x3 and 3x2 both have area 6, so compareTo returns 0 for them even though equals
        // is false; because Comparable is raw, a non-ImageSize argument fails the cast.
        return Integer.compare(width * height, o.width * o.height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageSize imageSize = (ImageSize) o;
        return width == imageSize.width &&
                height == imageSize.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }

    @Override
    public String toString() {
        return "Size{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
