package app.ads;

import android.util.Log;

/**
 * Log helper for the ads code, under the "Ads" tag unless one is given.
 */
public final class AdLog {
    private static final String TAG = "Ads";

    private AdLog() {
    }

    /**
     * Arguments are message then tag, the reverse of Log.i.
     */
    public static void log(String msg, String tag) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs at warn level with the throwable's stack trace.
     */
    public static void w(String msg, Throwable error) {
        Log.w(TAG, msg, error);
    }
}
