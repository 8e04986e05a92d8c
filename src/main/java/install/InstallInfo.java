package install;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * The app version code at first install, recorded on the first call and kept across updates.
 */
public final class InstallInfo {
    public static int getInstallVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("install_info", Context.MODE_PRIVATE);
        int version = prefs.getInt("install_version", -1);
        if (version == -1) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionCode;
            } catch (Exception e) {
                version = 0;
            }
            prefs.edit().putInt("install_version", version).apply();
        }
        return version;
    }
}
