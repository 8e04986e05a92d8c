package androidx.activity;

import android.os.Build;

/**
 * The SoC model the system reports (API 31+), empty on older systems.
 */
public final class SystemInfo {
    private SystemInfo() {
    }

    public static String getChipName() {
        return Build.VERSION.SDK_INT >= 31 ? Build.SOC_MODEL : "";
    }
}
