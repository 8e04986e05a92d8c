package app.purchase;

import android.util.Log;

import com.android.billingclient.api.BillingResult;

import app.playbilling.AcknowledgeListener;

/**
 * Where an acknowledge request comes from; as a listener it logs the acknowledge result.
 */
public enum PurchaseSource implements AcknowledgeListener {
    RESTORE;

    @Override
    public void onAcknowledged(BillingResult result) {
        // Logged at warn level for every result, successful or not.
        Log.w("BillingManager", name() + " ack code: " + result.a + ", msg: " + result.b);
    }
}
