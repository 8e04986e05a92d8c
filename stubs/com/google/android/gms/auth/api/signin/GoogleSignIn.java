// Stand-in for Google Sign-In: reads the account from the result Intent's extras
// ("email", "name" or "displayName", "photo"); no real account data, no network.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Fails with ApiException when the Intent is null or has no "email" extra. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (TextUtils.isEmpty(email)) {
            return new Task<>(null, new ApiException("No signed-in account in the result"));
        }
        String name = data.getStringExtra("name");
        if (name == null) {
            name = data.getStringExtra("displayName");
        }
        String photo = data.getStringExtra("photo");
        Uri photoUrl = TextUtils.isEmpty(photo) ? null : Uri.parse(photo);
        return new Task<>(new GoogleSignInAccount(email, name, photoUrl), null);
    }
}
