/*
 * Holds one Handler bound to the main looper, for posting work to the UI thread.
 */
package asset;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

}
