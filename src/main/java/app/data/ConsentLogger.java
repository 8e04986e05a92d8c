/*
 * Dismissal listener for the consent form: a dismissal without an error is ignored, and an error
 * is logged as a warning with its code and message.
 */
package app.data;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentLogger implements ConsentForm.OnConsentFormDismissedListener {

    public static final ConsentLogger INSTANCE = new ConsentLogger();

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        if (formError == null) {
            return;
        }
        Log.w("UserConsentManager", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }
}
