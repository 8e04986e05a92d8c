package app.devicelevel;

import android.app.ActivityManager;
import android.content.Context;

import app.hardware.CpuInfoReader;

/**
 * Rates the device from 1 (weakest) to 10 by its memory and core count; without a context the
 * level is 4.
 */
public final class DeviceLevelEvaluator {

    private DeviceLevelEvaluator() {
    }

    public static int evaluate(Context context) {
        if (context == null) {
            return 4;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 4;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Integer division rounds down. For example, 3.9 GiB counts as 3 and gives level 6 before
        // the core check.
        long gb = info.totalMem / (1024L * 1024L * 1024L);
        int level;
        if (gb >= 6) {
            level = 10;
        } else if (gb >= 4) {
            level = 8;
        } else if (gb >= 3) {
            level = 6;
        } else if (gb >= 2) {
            level = 4;
        } else {
            level = 2;
        }
        // Fewer than eight cores costs two levels.
        if (CpuInfoReader.readCoreCount() < 8) {
            level -= 2;
        }
        // The floor only matters below 2 GB with fewer than eight cores: 2 - 2 = 0 becomes 1.
        return Math.max(level, 1);
    }
}
