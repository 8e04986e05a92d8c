/*
 * Click listener on the event select screen that flips the newest-event view's selection. It
 * stores the new state in the debug version controller's floatWindowShown flag.
 */
package app.debugui;

import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

import app.versionlog.DebugVersionController;

public final class SelectToggleListener implements View.OnClickListener {
    public final EventSelectActivity activity;

    public SelectToggleListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        boolean nextSelectState = !activity.newestEventView.isSelected();
        DebugVersionController controller = DebugVersionController.SingletonHolder.instance;
        // An empty string goes to sendFloatServiceDisplay only when switching off, and it is sent
        // before floatWindowShown becomes false.
        if (!nextSelectState) {
            controller.sendFloatServiceDisplay("");
        }
        controller.floatWindowShown = nextSelectState;
        activity.newestEventView.setSelected(nextSelectState);
        activity.updateStateColors();
    }
}
