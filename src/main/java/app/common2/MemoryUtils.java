/*
 * Reports the device's total RAM in whole decimal gigabytes, and returns 0 when the memory info
 * cannot be read.
 */
package app.common2;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtils {

    public static int getTotalMemoryGb(Context context) {
        long totalMem = 0L;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
            }
            // If the service is null, totalMem keeps the MemoryInfo field default of 0, so the
            // method returns 0.
            totalMem = memoryInfo.totalMem;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Divides by 10^9 rather than 2^30, then rounds to the nearest whole number: 3,900,000,000
        // bytes gives 3.9, which becomes 4.
        return Math.round(totalMem / 1_000_000_000f);
    }

}
