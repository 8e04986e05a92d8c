// Stand-in for Google Play Billing: f_2, the obfuscated holder of the shared BillingResult constants
// that the inlined client code in app/billing reports.
package com.android.billingclient.api;

public final class f_2 {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int DEVELOPER_ERROR = 5;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int FEATURE_NOT_SUPPORTED = -2;
    private static final int SERVICE_TIMEOUT = -3;

    /** Ack needs a newer billing API than the client has. */
    public static final BillingResult b = result(FEATURE_NOT_SUPPORTED, "Billing API too old for this call.");
    /** Billing service unavailable on the device. */
    public static final BillingResult c = result(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    /** startConnection while a connection is in progress. */
    public static final BillingResult d = result(DEVELOPER_ERROR, "Client is already connecting.");
    /** Empty SKU type. */
    public static final BillingResult e = result(DEVELOPER_ERROR, "SKU type can't be empty.");
    /** Extra buy-intent params not supported. */
    public static final BillingResult g = result(FEATURE_NOT_SUPPORTED, "Extra params for buy intent not supported.");
    /** Empty purchase token. */
    public static final BillingResult h = result(DEVELOPER_ERROR, "Invalid purchase token.");
    /** Success. */
    public static final BillingResult j = result(OK, "");
    /** Client not connected, or closed. */
    public static final BillingResult k = result(SERVICE_DISCONNECTED, "Service disconnected.");
    /** Request timed out. */
    public static final BillingResult l = result(SERVICE_TIMEOUT, "Timeout communicating with service.");
    /** Subscriptions not supported. */
    public static final BillingResult m = result(FEATURE_NOT_SUPPORTED, "Subscriptions not supported.");
    /** Multi-item purchases not supported. */
    public static final BillingResult r = result(FEATURE_NOT_SUPPORTED, "Multi-item purchases not supported.");
    /** Offer tokens not supported. */
    public static final BillingResult s = result(FEATURE_NOT_SUPPORTED, "Offer tokens not supported.");
    /** Product details not supported. */
    public static final BillingResult t = result(FEATURE_NOT_SUPPORTED, "Product details not supported.");

    private f_2() {
    }

    private static BillingResult result(int code, String message) {
        BillingResult result = new BillingResult();
        result.a = code;
        result.b = message;
        return result;
    }
}
