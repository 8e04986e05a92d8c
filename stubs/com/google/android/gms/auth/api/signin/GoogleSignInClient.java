// Stand-in for Google Sign-In: the client for one set of options. Its sign-in Intent opens the
// stand-in SignInHubActivity, which has no account to offer and returns no result data.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class GoogleSignInClient {
    private final Activity activity;

    /**
     * Options ignored, unlike the SDK.
     */
    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class);
    }
}
