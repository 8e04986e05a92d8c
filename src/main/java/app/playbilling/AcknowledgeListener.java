package app.playbilling;

import com.android.billingclient.api.BillingResult;

/**
 * Play Billing AcknowledgePurchaseResponseListener: told the result of an acknowledge request.
 */
public interface AcknowledgeListener {
    /**
     * Called from both AcknowledgeTask and AcknowledgeTimeout, so a listener may get either
     * result.
     */
    void onAcknowledged(BillingResult result);
}
