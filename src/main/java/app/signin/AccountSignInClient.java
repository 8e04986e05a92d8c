package app.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The Google sign-in client of one activity and one set of options, as SignInIntentTask reads it.
 */
public final class AccountSignInClient {
    public final Context context;
    public final GoogleSignInOptions options;

    public AccountSignInClient(Activity activity, GoogleSignInOptions options) {
        // The activity is stored only as a Context, though the constructor accepts only an
        // Activity.
        this.context = activity;
        this.options = options;
    }

    /**
     * 1-based sign-in mode; 4 is the plain sign-in Intent of the Google Sign-In library.
     */
    public int resolveSignInMode() {
        // Always 4, whatever the options hold.
        return 4;
    }
}
