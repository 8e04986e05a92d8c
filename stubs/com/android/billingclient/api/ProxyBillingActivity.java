// Stand-in for Google Play Billing: ProxyBillingActivity, which app/billing/PurchaseLauncher starts
// after a buy request is accepted. The stand-in has no Play Store UI to show, so it just finishes;
// the purchase result is delivered by BillingClientImpl.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This finishes at once, whereas Play Billing's activity shows the purchase UI.
        finish();
    }
}
