/*
 * Reads screen metrics through the application context, which is taken from App.appContext when
 * the class loads, so that value must be set first.
 */
package app.media;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prilaren.videoretouch.App;

public final class ScreenUtil
{
    public static final Context context = App.appContext;//应用上下文环境
    public static DisplayMetrics getDisplayMetrics2()
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null)
        {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    public static int cachedScreenWidth = 0;
    public static int getScreenWidth()
    {
        // Zero marks the width as not yet measured; the first non-zero width is kept for all later
        // calls.
        if (cachedScreenWidth == 0)
        {
            cachedScreenWidth = getDisplayMetrics2().widthPixels;
        }
        return cachedScreenWidth;
    }

    public static int dpToPx(float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.625 is 26.25 + 0.5,
        // which gives 26.
        return (int) (dp * density + 0.5f);
    }
}
