// Stand-in for Google Sign-In: a signed-in account (v = email, w = display name, x = photo URL).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    public final String v;
    public final String w;
    public final Uri x;

    public GoogleSignInAccount(String email, String displayName, Uri photoUrl) {
        this.v = email;
        this.w = displayName;
        this.x = photoUrl;
    }
}
