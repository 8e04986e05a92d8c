/*
 * Posts a ToastTask to the main thread so toasts can be requested from any thread; context is
 * taken from App.appContext when the class loads.
 */
package app.media;

import android.content.Context;
import android.widget.Toast;

import com.prilaren.videoretouch.App;

public final class ToastUtil
{
    public static final Context context = App.appContext;//应用上下文环境;
    public static Toast currentToast;

    public ToastUtil()
    {
    }

    public static void showToast(int messageRes)
    {
        ThreadUtil.runOnMain(new ToastTask(messageRes));
    }

}
