package app.pricing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

import app.billing.ProductDetailsListener;
import app.billing.ProductInfo;
import app.data.BillingManager;

/**
 * Keeps the prices of the four credit packs from a product query and announces the update on
 * purchasePricesFlow. A failed query, or a pack with no price, leaves the price shown before.
 */
public final class QueryListener implements ProductDetailsListener {
    public final BillingManager manager;

    public QueryListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductInfo> productInfoList) {
        // Any nonzero a, or a null list, changes no price and does not signal the flow.
        if (billingResult.a != 0 || productInfoList == null) {
            return;
        }
        for (ProductInfo info : productInfoList) {
            // A missing or empty price keeps the one already shown.
            if (info.price == null || info.price.isEmpty()) {
                continue;
            }
            switch (info.productId) {
                case "com.hugelettuce.video.retouch.30credits":
                    manager.price30 = info.price;
                    break;
                case "com.hugelettuce.video.retouch.180credits":
                    manager.price180 = info.price;
                    break;
                case "com.hugelettuce.video.retouch.300credits":
                    manager.price300 = info.price;
                    break;
                case "com.hugelettuce.video.retouch.600credits":
                    manager.price600 = info.price;
                    break;
                // Unknown product ids are ignored.
                default:
                    break;
            }
        }
        // Bumped after every successful query, even when nothing matched. The value is only a
        // counter, so observers reread the price fields.
        manager.purchasePricesFlow.setValue(manager.purchasePricesFlow.getValue() + 1);
    }
}
