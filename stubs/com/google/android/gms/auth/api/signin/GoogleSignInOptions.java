// Stand-in for Google Sign-In: sign-in options as plain public fields, with the default options
// D and the scope constants E..H that callers combine.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GoogleSignInOptions {
    public static final Scope E = new Scope("profile");
    public static final Scope F = new Scope("openid");
    public static final Scope G = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope H = new Scope("https://www.googleapis.com/auth/games");

    /** Default options: no scopes, no account, flags off, no values, no extensions. */
    public static final GoogleSignInOptions D =
            new GoogleSignInOptions(3, new ArrayList<>(), null, false, false, false, null, null, null, null);

    private final int version;
    public final ArrayList<Scope> t;
    public final Account u;
    public final boolean v;
    public final boolean w;
    public final boolean x;
    public final String y;
    public final String z;
    public final Map<Integer, ?> A;
    public final String B;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account,
            boolean v, boolean w, boolean x, String y, String z, Map<Integer, ?> extensions, String b) {
        this.version = version;
        this.t = new ArrayList<>(scopes);
        this.u = account;
        this.v = v;
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
        this.A = extensions == null ? new HashMap<Integer, Object>() : new HashMap<>(extensions);
        this.B = b;
    }

    /** Copies an extensions map (null gives an empty map). */
    @SuppressWarnings("unchecked")
    public static <T> HashMap<Integer, T> z(Map<Integer, ?> extensions) {
        HashMap<Integer, T> copy = new HashMap<>();
        if (extensions != null) {
            copy.putAll((Map<Integer, T>) extensions);
        }
        return copy;
    }
}
