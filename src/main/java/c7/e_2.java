/*
 * Holds shared b_2 and c_2 instances, and builds profile and email Scope objects at class load.
 */
package c7;

import com.google.android.gms.common.api.Scope;

public final class e_2 {
    public static final b_2 a = new b_2();
    public static final c_2 b = new c_2();

    public e_2() {
    }

    static {
        new Scope("profile");
        new Scope("email");
    }
}
