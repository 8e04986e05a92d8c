// Stand-in for the User Messaging Platform entry point: one consent state per process.
package com.google.android.ump;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION =
            () -> ConsentInformation.ConsentStatus.UNKNOWN;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /** Shows a blank privacy options form; its dismissal reports to the listener with no error. */
    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        Dialog form = new Dialog(activity);
        // Never reports a FormError, unlike the SDK.
        form.setOnDismissListener(dialog -> listener.onConsentFormDismissed(null));
        form.show();
    }
}
