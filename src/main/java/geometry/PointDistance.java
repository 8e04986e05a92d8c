package geometry;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Geometry helpers for views and exports.
 */
public final class PointDistance {

    private PointDistance() {
    }

    /**
     * The largest rect of the given width/height ratio centred in a width x height box; for
     * example 1920x1920 with ratio 16/9 gives 1920x1080.
     */
    public static Rect fitRect(int width, int height, float ratio) {
        Rect rect = new Rect();
        fit(rect, width, height, ratio);
        return rect;
    }

    /**
     * Sets rect to the largest rect of the given width/height ratio centred in a right x bottom
     * box (the app's rect fit, which shipped inside the library class androidx.activity.y_2 that is
     * left out of the build). Non-positive bounds or a NaN or non-positive ratio fill the box.
     */
    public static void fit(Rect rect, int right, int bottom, double ratio) {
        if (rect == null) {
            throw new IllegalArgumentException("ret == null ");
        }
        if (right <= 0 || bottom <= 0 || Double.isNaN(ratio) || ratio <= 0.0D) {
            rect.set(0, 0, Math.max(right, 0), Math.max(bottom, 0));
        } else if (ratio > (double) right / (double) bottom) {
            int size = (int) ((double) right / ratio);
            rect.set(0, (bottom - size) / 2, right, (bottom - size) / 2 + size);
        } else {
            int size = (int) ((double) bottom * ratio);
            rect.set((right - size) / 2, 0, (right - size) / 2 + size, bottom);
        }
    }

    /**
     * Distance between two points, in the points' units.
     */
    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
