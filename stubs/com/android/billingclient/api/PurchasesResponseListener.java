// Stand-in for Google Play Billing: the listener of a purchases query (BillingClientImpl.W). The
// method is named as the app's listeners (ConsumeHandler, AccumulatingListener,
// ConfigUpdateListener) implement it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
