/*
 * Item-click listener for the crash list. Each tap replaces the activity's single dialog reference
 * with a new CrashDialog for the tapped log.
 */
package crashui;

import com.prilaren.crash.acitivity.CrashBrowseActivity;
import com.prilaren.crash.bean.CrashLog;

import crashlist.CrashListAdapter;

/**
 * Opens the detail dialog of a crash row.
 */
public final class CrashItemListener implements CrashListAdapter.OnItemClickListener {
    public final CrashBrowseActivity activity;

    public CrashItemListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(CrashLog log) {
        // An open dialog is dismissed before its reference is overwritten, so taps don't stack
        // dialogs.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        // The crash adapter is passed so the toggle refreshes this list.
        activity.dialog = new CrashDialog(activity, log, activity.crashAdapter);
        activity.dialog.show();
    }
}
