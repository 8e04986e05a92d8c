package math;

import android.content.Context;

/**
 * Utility holder of the common context, registered at start.
 */
public final class MathUtil {
    public static Context context;

    public static void init(Context context) {
        MathUtil.context = context;
    }
}
