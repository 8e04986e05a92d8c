/*
 * Click listener that makes a button on the event browse screen act like the back key by calling
 * the activity's onBackPressed.
 */
package app.debugui;

import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;

public final class EventBrowseBackListener implements View.OnClickListener {
    public final EventBrowseActivity activity;

    public EventBrowseBackListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
