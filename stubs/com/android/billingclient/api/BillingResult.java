// Stand-in for Google Play Billing: BillingResult, a response code (`a`) and a debug message (`b`),
// both set by callers after `new BillingResult()`.
package com.android.billingclient.api;

public final class BillingResult extends c_2 {
}
