/*
 * Click listener that opens the event select screen from the event browse screen and then closes
 * the browse screen.
 */
package app.debugui;

import android.content.Intent;
import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;
import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

public final class EventBrowseSelectListener implements View.OnClickListener {
    public final EventBrowseActivity activity;

    public EventBrowseSelectListener(EventBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, EventSelectActivity.class);
        activity.startActivity(intent);
        // finish() removes the browse screen, so going back from the select screen does not return
        // to it.
        activity.finish();
    }
}
