package compat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import app.billing.ProductDetailsListener;
import app.billing.ProductInfo;

/**
 * Wraps each returned SkuDetails in a ProductInfo and passes the list on to the listener with the
 * unchanged billing result; no details (null) pass on as an empty list.
 */
public final class SeekBarHolder {
    public final ProductDetailsListener listener;

    public SeekBarHolder(ProductDetailsListener listener) {
        this.listener = listener;
    }

    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (listener != null) {
            List<ProductInfo> productInfos = new ArrayList<>();
            if (skuDetailsList != null) {
                for (SkuDetails item : skuDetailsList) {
                    productInfos.add(new ProductInfo(item));
                }
            }
            listener.onProductDetailsResponse(billingResult, productInfos);
        }
    }
}
