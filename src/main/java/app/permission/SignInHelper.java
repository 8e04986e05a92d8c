/*
 * Guards actions that need a signed-in account. requireSignIn returns false when an account is
 * stored, so the caller may go on. Otherwise it shows a login dialog whose confirm button starts
 * the sign-in flow, and it returns true. A null activity also returns true and shows nothing.
 */
package app.permission;

import android.app.Activity;
import android.text.TextUtils;

import app.data.GoogleAccountStore;
import app.dialog.LoadingDialog;
import app.dialog.LoginGoogleDialog;

public final class SignInHelper {

    /**
     * Set by SignInIntentTask when sign-in starts, and dismissed and cleared by ViewResetRunnable
     * type 0.
     */
    public LoadingDialog dialog;

    public static SignInHelper instance = new SignInHelper();

    public final boolean requireSignIn(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (!isLoggedIn()) {
            LoginGoogleDialog loginDialog = new LoginGoogleDialog(activity);
            loginDialog.setOnConfirm(new SignInIntentTask(this, activity));
            loginDialog.show();

            return true;
        }
        return false;
    }

    public final boolean isLoggedIn() {
        // Counts as logged in only when gp_account holds a non-empty string. A missing key reads
        // as the empty default, and a null result is also treated as empty.
        String loggedAccount = GoogleAccountStore.INSTANCE.getMmkv().getString("gp_account", "");
        return !TextUtils.isEmpty((loggedAccount != null) ? loggedAccount : "");
    }
}
