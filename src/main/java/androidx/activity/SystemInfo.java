package androidx.activity;

import android.os.Build;

/**
 * The SoC model the system reports (API 31+), empty on older systems.
 */
public final class SystemInfo {
    private SystemInfo() {
    }

    public static String getChipName() {
        // Build.SOC_MODEL exists only from API 31, so older systems never read it.
        return Build.VERSION.SDK_INT >= 31 ? Build.SOC_MODEL : "";
    }

    /**
     * A system property (android.os.SystemProperties, hidden API read by reflection); def when it
     * is unset, empty or can't be read.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            // Any reflection failure, including a hidden-API restriction, returns def instead of
            // throwing.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String value = (String) properties.getMethod("get", String.class).invoke(null, key);
            return value == null || value.isEmpty() ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The board platform name (ro.board.platform), empty when unknown.
     */
    public static String getPlatform() {
        return getSystemProperty("ro.board.platform", "");
    }
}
