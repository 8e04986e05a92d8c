/*
 * Builds the Google Sign-In Intent through the library's client for an activity and its options,
 * and carries a small tagged debug logger.
 */
package app.signinintent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Builds the Google sign-in Intent for an activity and its options.
 */
public final class SignInIntentFactory {

    public static final Logger logger = new Logger("SignInIntentFactory");

    private SignInIntentFactory() {
    }

    public static Intent createIntent(Context context, GoogleSignInOptions options) {
        // The context must be an Activity; any other Context throws ClassCastException on this
        // cast.
        return GoogleSignIn.getClient((Activity) context, options).getSignInIntent();
    }

    public static final class Logger {
        public final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        /**
         * Writes at debug level under the tag given at construction.
         */
        public void log(String message) {
            Log.d(tag, message);
        }
    }
}
