/*
 * Routes one click to an action chosen by mode, casting target to the type that mode expects; a
 * target of any other type fails the cast when the view is clicked.
 */
package peltarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import analytics.AppContext;

import app.splash.SplashAdapter;

/**
 * Mode picks the expected target type: 0 opens VipActivity, 1 closes the edit layout, 2 and 4
 * finish their activity, 3 hides the main menu, and any other value runs the splash adapter's
 * onStart (the terms link).
 */
public final class NavClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; any value other than 0 to 4 takes the default branch.
     */
    public final int mode;
    public final Object target;

    public NavClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                Context context = (PeltaRexDemoActivity) this.target;
                // Logs the entry event, then opens VipActivity with the VIEW action from the demo
                // activity's context.
                AppContext.logEvent("\u5185\u8d2d\u9875_\u8fdb\u5165");
                Intent intent = new Intent(context, VipActivity.class);
                intent.setAction("android.intent.action.VIEW");
                context.startActivity(intent);
                break;
            }
            case 1: {
                PeltaRexEditLayout layout = (PeltaRexEditLayout) this.target;
                layout.actionListener.onClose();
                break;
            }
            // Modes 2 and 4 both just finish the activity; they differ only in the type they cast
            // to.
            case 2: {
                Activity activity = (BackgroundRemoveActivity) this.target;
                activity.finish();
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                // Mode 3 only clears the loading flag on the main view model; it neither finishes
                // nor navigates.
                activity.getViewModel().setLoading(false);
                break;
            }
            case 4: {
                Activity activity = (SettingActivity) this.target;
                activity.finish();
                break;
            }
            // Every unmatched mode lands here, so the target must be a SplashAdapter, and its
            // onStart function is invoked with no argument.
            default: {
                SplashAdapter splashAdapter = (SplashAdapter) this.target;
                splashAdapter.getOnStart().invoke();
                break;
            }
        }
    }
}
