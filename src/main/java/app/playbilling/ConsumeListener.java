package app.playbilling;

import com.android.billingclient.api.BillingResult;

/**
 * Play Billing ConsumeResponseListener: told the result of a consume request and its token.
 */
public interface ConsumeListener {
    /**
     * The token comes back too, so one listener can match results to several requests.
     */
    void onConsumed(BillingResult result, String purchaseToken);
}
