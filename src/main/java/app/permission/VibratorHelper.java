/*
 * A lazily created singleton that gives a 50 ms vibration. getInstance uses double-checked
 * locking, and vibrate looks up the system vibrator again if the earlier lookup returned null.
 */
package app.permission;

import android.os.Vibrator;

import com.prilaren.videoretouch.App;

public final class VibratorHelper {

    public Vibrator vibrator = (Vibrator) App.appContext.getSystemService("vibrator");

    public static VibratorHelper getInstance() {
        if (instance == null) {
            synchronized (VibratorHelper.class) {
                if (instance == null) {
                    instance = new VibratorHelper();
                }
            }
        }
        return instance;
    }

    public final void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) App.appContext.getSystemService("vibrator");
        }
        if (vibrator != null) {
            // Cancelling first stops any vibration still running, so quick repeated calls restart
            // one 50 ms pulse.
            vibrator.cancel();
            vibrator.vibrate(50L);
        }
    }

    public static VibratorHelper instance;
}
