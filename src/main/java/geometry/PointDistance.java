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

    // Centers a rectangle of the given aspect ratio inside the bounds (the app's part of the
    // library class androidx.activity.y_2, which stays out of the build).
    public static void fit(Rect rect, int right, int bottom, double ratio) {
        if (rect != null) {
            // Non-positive bounds or a NaN ratio fill the whole bounds, clamped at 0.
            if (right > 0 && bottom > 0 && !Double.isNaN(ratio)) {
                int size;
                if (ratio <= 0.0D) {
                    rect.set(0, 0, Math.max(right, 0), Math.max(bottom, 0));
                } else if (ratio > (double)right * 1.0D / (double)bottom) {
                    rect.left = 0;
                    rect.right = right;
                    size = (int)((double)rect.width() / ratio);
                    rect.top = (bottom - size) / 2;
                    rect.bottom = rect.top + size;
                } else {
                    rect.top = 0;
                    rect.bottom = bottom;
                    // Otherwise the height is filled and the width centred. For example, 100x100 with
                    // ratio 0.5 gives left 25 and right 75.
                    size = (int)((double)rect.height() * ratio);
                    rect.left = (right - size) / 2;
                    rect.right = rect.left + size;
                }

            } else {
                rect.set(0, 0, Math.max(right, 0), Math.max(bottom, 0));
            }
        } else {
            throw new IllegalArgumentException("ret == null ");
        }
    }

    /**
     * Distance between two points, in the points' units.
     */
    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
