/*
 * Turns a billing setup result into one of two optional callbacks: response code 0 runs onSuccess,
 * any other code runs onFailure and then logs the code, and a null runnable is skipped.
 */
package app.billing;

import android.util.Log;

import app.playbilling.BillingSetupListener;

import com.android.billingclient.api.BillingResult;

public final class SetupListener implements BillingSetupListener {
    public final Runnable onSuccess;
    public final Runnable onFailure;

    public SetupListener(Runnable onSuccess, Runnable onFailure) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    /**
     * Example: a result code of 3 runs onFailure, then logs 3.
     */
    public final void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.a;
        if (responseCode == 0) {
            Runnable runnable = onSuccess;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            Runnable runnable = onFailure;
            if (runnable != null) {
                runnable.run();
            }
            Log.w("BillingManager", "<<<<<<< Google Play Service connected failed >>>>>>>, billingResponseCode: " + responseCode);
        }
    }
}
