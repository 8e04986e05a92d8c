package geometry;

import android.graphics.PointF;
import android.graphics.Rect;

import androidx.activity.y_2;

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
        y_2.c(rect, width, height, ratio);
        return rect;
    }

    /**
     * Distance between two points, in the points' units.
     */
    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
