// Stand-in for Google Play Billing: c_2, the obfuscated name app/data/BillingManager.java uses for
// BillingResult (it reads only the response code `a`). BillingResult extends it.
package com.android.billingclient.api;

public class c_2 {
    /** Response code: 0 OK, 1 user canceled, 7 item already owned, ... */
    public int a;
    /** Debug message. */
    public String b;
}
