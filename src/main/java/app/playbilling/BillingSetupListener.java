package app.playbilling;

import com.android.billingclient.api.BillingResult;

/**
 * Play Billing BillingClientStateListener: told how a startConnection ended.
 */
public interface BillingSetupListener {
    /**
     * BillingServiceConnection calls this with f_2.j once the service connects.
     */
    void onBillingSetupFinished(BillingResult result);
}
