/*
 * Static click throttle: tryAcquire allows a call 700 ms after the last allowed one and
 * tryAcquireShort after 300 ms. Both share lastTime, so each window counts from either method.
 */
package app.media;

import java.util.HashMap;

public final class Throttle {
    private static final long THROTTLE_INTERVAL_MS = 7 * 100;

     private static final HashMap<Long, Long> clickTimes = new HashMap<>();
    public static long lastTime = 0;

    /**
     * When this returns false, the call has been counted as allowed and lastTime has moved.
     */
    public static boolean isBlocked() {
        return !tryAcquire();
    }

    public static boolean tryAcquireShort() {
        long time = System.currentTimeMillis();
        boolean canExecute = (time - lastTime >= 300L);
        if (canExecute) {
            lastTime = time;
        }
        return canExecute;
    }

    /**
     * Example: allowed at 1000, a call at 1500 is refused and lastTime stays 1000, so a call at
     * 1700 is allowed.
     */
    public static boolean tryAcquire() {
        long elapsedRealtime = System.currentTimeMillis();
        boolean allowedToProceed = Math.abs(elapsedRealtime - lastTime) >= THROTTLE_INTERVAL_MS;
        if (allowedToProceed) {
            lastTime = elapsedRealtime;
        }
        return allowedToProceed;
    }

}
