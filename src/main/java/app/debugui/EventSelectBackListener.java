/*
 * Click listener that makes a button on the event select screen act like the back key by calling
 * onBackPressed.
 */
package app.debugui;

import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

public final class EventSelectBackListener implements View.OnClickListener {
    public final EventSelectActivity activity;

    public EventSelectBackListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
