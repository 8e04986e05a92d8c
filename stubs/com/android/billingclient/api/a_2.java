// Stand-in for Google Play Billing: a_2, the obfuscated name the app uses for BillingClientImpl
// (the field type of app.billing.BillingManager.billingClient). All members are in
// BillingClientImpl; this subclass lets an a_2 be used where a BillingClientImpl is expected.
package com.android.billingclient.api;

import android.content.Context;

public final class a_2 extends BillingClientImpl {
    public a_2(Context context, PurchasesUpdatedListener listener) {
        super(context, listener);
    }
}
