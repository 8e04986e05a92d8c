/*
 * Builds an AlertDialog for one log. It has a title and the text from getStackTraceContent, plus a
 * toggle button whose label follows the current resolved flag, and a close button.
 */
package crashui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hugelettuce.video.retouch.R;
import com.prilaren.crash.acitivity.CrashBrowseActivity;
import com.prilaren.crash.bean.CrashLog;

import crashlist.CrashListAdapter;
import crashreport.CrashReporter;

/**
 * Shows one log's stack trace, with a button that moves the log between the resolved and
 * unresolved tabs.
 */
public final class CrashDialog extends AlertDialog {

    public CrashDialog(CrashBrowseActivity activity, CrashLog log, CrashListAdapter adapter) {
        super(activity);
        // ANR titles name the recorded activity. A crash log without exception data gets an empty
        // title.
        setTitle(log.type == CrashLog.ANR
                ? (log.anr != null ? "ANR: " + log.anr.activity : "ANR")
                : (log.exception != null ? log.exception.exceptionClass : ""));
        setMessage(log.getStackTraceContent());
        setButton(DialogInterface.BUTTON_POSITIVE,
                activity.getString(log.resolved ? R.string.crash_mark_unresolved : R.string.crash_mark_resolved),
                (dialog, which) -> {
                    // setResolved saves the file and posts snapshots to the kept callbacks. The
                    // adapter that listed this log is refreshed here directly.
                    CrashReporter.getInstance().setResolved(log, !log.resolved);
                    adapter.refresh();
                });
        // The cast selects the listener overload. With no listener the button only closes the
        // dialog.
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.crash_close),
                (DialogInterface.OnClickListener) null);
    }
}
