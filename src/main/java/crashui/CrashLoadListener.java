/*
 * Item-click listener for the ANR list. It dismisses any dialog the activity still shows, then
 * builds and shows a CrashDialog for the tapped log.
 */
package crashui;

import com.prilaren.crash.acitivity.CrashBrowseActivity;
import com.prilaren.crash.bean.CrashLog;

import crashlist.CrashListAdapter;

/**
 * Opens the detail dialog of an ANR row.
 */
public final class CrashLoadListener implements CrashListAdapter.OnItemClickListener {
    public final CrashBrowseActivity activity;

    public CrashLoadListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(CrashLog log) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        // The ANR adapter goes to the dialog, so toggling resolved refreshes the ANR list rather
        // than the crash list.
        activity.dialog = new CrashDialog(activity, log, activity.anrAdapter);
        activity.dialog.show();
    }
}
