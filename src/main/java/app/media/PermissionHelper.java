/*
 * Holds what a runtime permission request needs: the storage permissions for the running API
 * level, a static map from permissions to their app-op names, the activity to ask from, and a
 * callback for the outcome codes.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import java.util.HashMap;

/**
 * 动态权限申请帮助类。
 */

public final class PermissionHelper
{
    /**
     * API 33 and above ask for the two media-read permissions instead of the external storage
     * read/write pair; the choice is made once, when the class loads.
     */
    public static final String[] storagePermissions = Build.VERSION.SDK_INT >= 33 ? new String[]{
        "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"} :
        (new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    public interface PermissionCallback {
        /** 0 granted, 1 denied (may ask again), 2 denied for good (only settings can grant). */
        void onResult(int result);
    }
    public PermissionCallback callback;

    public final HashMap pendingMap = new HashMap<>();
    public static final HashMap permissionOpNames = new HashMap<>(); // permission -> AppOpsManager op name
    public final Activity hostActivity;
    public Activity activity;

    static
    {
        // Below API 23 the map stays empty.
        if (Build.VERSION.SDK_INT >= 23)
        {
            permissionOpNames.put(Manifest.permission.READ_EXTERNAL_STORAGE, "android:read_external_storage");
            permissionOpNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "android:write_external_storage");
            permissionOpNames.put(Manifest.permission.CAMERA, "android:camera");
            permissionOpNames.put(Manifest.permission.ACCESS_COARSE_LOCATION, "android:coarse_location");
            permissionOpNames.put(Manifest.permission.ACCESS_FINE_LOCATION, "android:fine_location");
        }
    }

    /**
     * activity and hostActivity start as the same Activity, and only activity can be replaced
     * later; callback stays null until it is assigned.
     */
    public PermissionHelper(Activity activity) {
        this.activity = activity;
        hostActivity = activity;
        callback = null;
    }

}
