package util;

import java.util.Locale;

/**
 * Play times as the share page shows them.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** "mm:ss" of a time in milliseconds, "HH:mm:ss" with withHours; e.g. 65000 gives "01:05". */
    public static String formatTime(long timeMs, boolean withHours) {
        // Negative times count as 0, and any part below a second is dropped, so 1999 gives
        // "00:01".
        long totalSeconds = Math.max(0L, timeMs) / 1000L;
        long seconds = totalSeconds % 60L;
        if (withHours) {
            return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600L, totalSeconds / 60L % 60L, seconds);
        }
        // Minutes are not wrapped here, so 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60L, seconds);
    }
}
