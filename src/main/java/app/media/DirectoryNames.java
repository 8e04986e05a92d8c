package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.App;

/**
 * 保存目录名与应用商店、版本信息帮助类。
 */
public final class DirectoryNames
{
    /**
     * The folder the app saves into, named after the app.
     */
    public static String appDirectoryName()
    {
        // Spaces are removed, e.g. "My App" becomes "MyApp". The name comes from a string
        // resource, so a translated app_name changes the folder with the locale.
        return App.appContext.getString(R.string.app_name).replace(" ", "");
    }

    /**
     * Relative to the public media directory; callers add the public directory in front.
     */
    public static String getSaveDirectory()
    {
        // The trailing slash lets callers append a file name directly.
        return appDirectoryName() + "/";
    }

    public static String getAppVersion()
    {
        try
        {
            return App.appContext.getPackageManager().getPackageInfo(App.appContext.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Fallback when the package lookup fails.
            return "1.0";
        }
    }

    /**
     * Key of this build in the rate-star config: the rating dialog is turned on per app version.
     */
    public static String getKey()
    {
        // Equal to versionName, so every version change needs its own entry in the config.
        return getAppVersion();
    }

    /**
     * Opens the store page of the package; without a store app the web page is opened.
     */
    public static void openMarket(Context context, String packageName)
    {
        // The market: scheme is handled by an installed store app. NEW_TASK lets a non-activity
        // context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // Without a store app, the same details page opens in a browser.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                // With no browser either, the failure is swallowed and nothing opens.
                context.startActivity(web);
            }
            catch (ActivityNotFoundException ignored)
            {
            }
        }
    }

    public static void openPackage(Context context, String packageName)
    {
        // Only opens the store page; it never launches the package itself.
        openMarket(context, packageName);
    }
}
