// Stand-in for the User Messaging Platform: the consent form (the UMP interface; no form is
// loaded here, as there is no consent server).
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
