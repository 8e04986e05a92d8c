// Stand-in for Google Sign-In: the activity the sign-in Intent opens. There is no Google account
// service here, so it finishes at once as cancelled; GoogleSignIn.getSignedInAccountFromIntent then
// reports the failure to the caller.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
