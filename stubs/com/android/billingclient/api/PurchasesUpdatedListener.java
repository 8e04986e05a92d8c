// Stand-in for Google Play Billing: PurchasesUpdatedListener, the purchase-result listener a client
// is created with (app/billing/BillingManager implements onPurchasesUpdated with this signature).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
