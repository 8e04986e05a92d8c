/*
 * Entry point for sharing: holds the activity that opens the chooser, the chooser title (which
 * starts as "Share") and the last Uri produced by ShareTask. share hands the work to a background
 * thread.
 */
package app.media;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public final class Sharer {
    public final Activity activity;
    public String chooserTitle;
    
    public Uri shareUri;

    public Sharer(Activity activity) {
        this.chooserTitle = "Share";
        this.activity = activity;

        try {
            String packageName = activity.getPackageName();
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            String appLabel = packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            String appPackage = packageInfo.packageName;

            String tmpl_share = "%1$s \nhttps://play.google.com/store/apps/details?id=%2$s";
            String targetInfo = String.format(tmpl_share, appLabel, appPackage);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty path is ignored. mediaType 1 shares as an image and any other value as a
     * video; an exception from scheduling is caught.
     */
    public final void share(String path, int mediaType, String targetPackage) {
        if (!TextUtils.isEmpty(path)) {
            try {
                ThreadUtil.runInBackground(new ShareTask(this, path, mediaType, targetPackage));
            } catch (Exception e) {
                String message = e.toString();
            }
        }

    }

}
