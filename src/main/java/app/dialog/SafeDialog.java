/*
 * Wraps Dialog so that show and dismiss are skipped, rather than failing, when the context is
 * null, the owning activity is finishing or destroyed, or the dialog is already in the requested
 * state. Any Throwable from these calls is caught and discarded. Overriding dismiss() sends every
 * dismissal through the same checks.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.hugelettuce.video.retouch.R;

public class SafeDialog extends Dialog {
    public Context context;

    public SafeDialog(Context context) {
        // Every instance uses the full-screen dialog style.
        super(context, R.style.FullScreenDialog);
        this.context = context;
    }

    public final void dismissSafely() {
        try {
            if (getContext() == null || !isShowing()) {
                return;
            }
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            // Calls super.dismiss() rather than dismiss(), because the override loops back into
            // this method.
            super.dismiss();
        } catch (Throwable th) {
            // Failures are swallowed, so callers never get an exception from dismissal.
            th.toString();
        }
    }

    @Override
    public void show() {
        try {
            if (getContext() == null || isShowing()) {
                return;
            }
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.show();
        } catch (Throwable th) {
            th.toString();
        }
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        dismissSafely();
    }
}
