package tasks;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

/**
 * The plain buy-intent request for one product: asks the billing service to start a purchase and
 * returns its reply (RESPONSE_CODE, DEBUG_MESSAGE).
 */
public final class BuyIntentTask implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final String sku;
    public final String skuType;

    public BuyIntentTask(BillingClientImpl client, String sku, String skuType) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return reply(client.startPurchase(sku, skuType));
    }

    /**
     * result.a goes under RESPONSE_CODE and result.b under DEBUG_MESSAGE. Each call builds a new
     * Bundle that no other reply shares.
     */
    static Bundle reply(BillingResult result) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", result.a);
        bundle.putString("DEBUG_MESSAGE", result.b);
        return bundle;
    }
}
