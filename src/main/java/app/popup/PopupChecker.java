/*
 * Shows the warning popup on the newest registered activity. If that activity is finishing or
 * destroyed, it retries through PopupHelper.scheduleCheck. When the popup is shown from the main
 * thread, it also registers a resume listener, so the popup appears again on each later activity
 * resume.
 */
package app.popup;

import android.app.Activity;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class PopupChecker implements Runnable {
    public static final PopupChecker INSTANCE = new PopupChecker();

    @Override
    public final void run() {
        Activity foreground = null;
        synchronized (ActivityRegistry.class) {
            if (ActivityRegistry.activities != null && !ActivityRegistry.activities.isEmpty()) {
                // The tail is the most recently created undestroyed activity. A cleared reference
                // yields null, and then nothing happens and no retry is scheduled.
                SoftReference ref = (SoftReference) ActivityRegistry.activities.get(ActivityRegistry.activities.size() - 1);
                if (ref != null) {
                    Object target = ref.get();
                    foreground = (Activity) target;
                }
            }
        }
        if (foreground != null) {
            boolean closing = (foreground.isDestroyed() || foreground.isFinishing());
            if (!closing) {
                PopupHelper.showPopup(foreground);
                ActivityRegistry.ActivityListener listener = PopupHelper::showPopup;
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    if (ActivityRegistry.resumeListeners == null) {
                        ActivityRegistry.resumeListeners = new ArrayList(2);
                    }
                    ActivityRegistry.resumeListeners.add(listener);
                }
            } else {
                // The retry runs 50 ms later through the shared main-thread handler.
                PopupHelper.scheduleCheck();
            }
        }
    }
}
