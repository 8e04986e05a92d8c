/*
 * A d6.a_2.a_3 builder that casts options to d_2 and then throws NullPointerException without
 * returning a client.
 */
package c7;

import android.content.Context;
import android.os.Looper;

public final class c_2 extends d6.a_2.a_3 {
    @Override
    public final d6.a_2.f_2 a(Context context, Looper looper,
                              f6.c_2 settings,
                              Object options, d6.d_2.a_2 callbacks, d6.d_2.b_2 listener
    ) {
        d_2 typedOptions = (d_2) options;
        throw null;
    }
}
