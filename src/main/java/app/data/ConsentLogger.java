package app.data;

import android.util.Log;

public final class ConsentLogger implements m8.b_2.a_2 {

    public static final ConsentLogger INSTANCE = new ConsentLogger();

    @Override
    public final void a(m8.f_2 formError) {
        if (formError == null) {
            return;
        }
        Log.w("UserConsentManager", String.format("%s: %s", formError.a, formError.b));
    }
}
