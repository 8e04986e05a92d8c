package tasks;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;

import java.util.concurrent.Callable;

/**
 * The buy-intent request with extra params (API version, flow params, extra bundle): asks the
 * billing service to start a purchase and returns its reply (RESPONSE_CODE, DEBUG_MESSAGE).
 */
public final class BuyIntentExtraParamsTask implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final int apiVersion;
    public final String sku;
    public final String skuType;
    public final BillingFlowParams flowParams;
    public final Bundle extraParams;

    public BuyIntentExtraParamsTask(BillingClientImpl client, int apiVersion, String sku, String skuType,
                                    BillingFlowParams flowParams, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.flowParams = flowParams;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        // The reply is built by BuyIntentTask.reply, so both requests return a Bundle with the
        // same RESPONSE_CODE and DEBUG_MESSAGE keys.
        return BuyIntentTask.reply(client.startPurchase(sku, skuType));
    }
}
