package logging;

import android.util.Log;

import com.android.billingclient.api.BillingResult;

/**
 * Play Billing's record of a failed billing call: which check failed (reason), the kind of call
 * (2 = launch billing flow) and the result reported.
 */
public final class BillingLogger {
    private BillingLogger() {
    }

    public static void logResult(int reason, int callType, BillingResult result) {
        Log.w("BillingLogger", "call " + callType + " failed at " + reason + ": code " + result.a + ", " + result.b);
    }
}
