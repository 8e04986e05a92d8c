package util;

import android.graphics.Color;

/**
 * Color int to the 0..1 floats GL takes.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** {red, green, blue} of a packed color, each 0..1. */
    public static float[] colorToFloats(int color) {
        // Alpha is dropped. For example, 0xFF336699 gives 0.2, 0.4, 0.6.
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }
}
