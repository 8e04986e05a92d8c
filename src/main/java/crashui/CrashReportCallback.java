/*
 * Receives log snapshots from the crash reporter, which posts them to the main thread, and fills
 * the activity's two adapters from them. The recycler view is given an adapter only when it has
 * none.
 */
package crashui;

import com.prilaren.crash.acitivity.CrashBrowseActivity;
import com.prilaren.crash.bean.CrashLog;

import java.util.ArrayList;
import java.util.List;

import crashreport.CrashReporter;

/**
 * Splits the loaded logs between the crash and ANR lists; the first load shows the crash list,
 * whose unresolved tab starts selected.
 */
public final class CrashReportCallback implements CrashReporter.Callback {
    public final CrashBrowseActivity activity;

    public CrashReportCallback(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLogsLoaded(List<CrashLog> logs) {
        // Deliveries are posted, so one can arrive after the screen has closed. Its views are left
        // untouched then.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        List<CrashLog> crashes = new ArrayList<>();
        List<CrashLog> anrs = new ArrayList<>();
        for (CrashLog log : logs) {
            // Any type other than ANR, not only CRASH, lands in the crash list.
            if (log.type == CrashLog.ANR) {
                anrs.add(log);
            } else {
                crashes.add(log);
            }
        }
        activity.crashAdapter.setLogs(crashes);
        activity.anrAdapter.setLogs(anrs);
        // Later deliveries keep whichever adapter the user's tab attached. Only the first delivery
        // fills an empty view.
        if (activity.recyclerView.getAdapter() == null) {
            activity.recyclerView.setAdapter(activity.crashAdapter);
        }
    }
}
