/*
 * Shows the consent form only when the given activity is the top activity of the most recent task
 * and the user has no credits. getInstance creates one shared manager on first use, using
 * double-checked locking on the volatile instance field. consentInfo is read from the app context
 * when that manager is built.
 */
package app.data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.prilaren.videoretouch.App;

import app.banner.BannerConfig;

public final class ConsentManager {
    public static volatile ConsentManager instance = null;
    public ConsentForm listener;
    public ConsentForm consentDialog;
    public ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(App.appContext);

    public ConsentManager() {
    }

    /**
     * Stores the form on the manager even when it is not shown. It then compares the activity's
     * class name with the top activity of the single task that getRunningTasks(1) returns. Any
     * exception leaves top false, so the form stays hidden. When the form is shown,
     * ConsentLogger.INSTANCE gets the dismissal.
     */
    public static void showIfTopActivity(ConsentManager manager, final Activity activity, ConsentForm listener) {
        manager.listener = listener;
        Thread.currentThread().getName();
        boolean top = false;
        try {
            String activityName = activity.getClass().getName();
            if (!TextUtils.isEmpty(activityName)) {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                //noinspection deprecation
                List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(1);
                if (runningTaskList != null && runningTaskList.size() > 0) {
                    ComponentName runningComponentName = runningTaskList.get(0).topActivity;
                    if (activityName.equals(runningComponentName.getClassName())) {
                        top = true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (top) {
            BannerConfig bannerConfig = BannerConfig.INSTANCE;
            if (!ProCardManager.INSTANCE.getHasCredits()) {
                if (manager.listener != null) {
                    manager.listener.show(activity, ConsentLogger.INSTANCE);
                }
            }
        }
    }

    /**
     * volatile makes a fully built instance visible to other threads. The second null check inside
     * the lock stops two callers racing past the first check from each creating a manager.
     */
    public static ConsentManager getInstance() {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager();
                }
            }
        }
        return instance;
    }

}
