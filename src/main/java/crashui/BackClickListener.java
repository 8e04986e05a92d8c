/*
 * Forwards a click on the back view to the activity's onBackPressed, the method the system back
 * key calls by default.
 */
package crashui;

import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

/**
 * Back button handler for the crash browse screen.
 */
public final class BackClickListener implements View.OnClickListener {
    public final CrashBrowseActivity activity;

    public BackClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
