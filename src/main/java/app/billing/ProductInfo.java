/*
 * Flattens either a SkuDetails or a ProductDetails into one productId and price string;
 * fromProductDetails records which constructor ran, and only the matching reference field is set.
 * PurchaseLauncher reads that flag to choose between the two kinds of billing flow parameters.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息, 体现了从Google Play Store拿到的产品信息
 */
public final class ProductInfo {
    public SkuDetails skuDetails;
    /**
     * True only from the ProductDetails constructor, so it tells which of skuDetails or
     * productDetails was assigned.
     */
    public final boolean fromProductDetails;
    public ProductDetails productDetails;

    /**
     * Both default to empty, so a product with no readable price yields "" rather than null.
     */
    public String productId = "";
    public String price = "";

    public ProductInfo(SkuDetails skuDetails) {
        fromProductDetails = false;

        this.skuDetails = skuDetails;
        productId = skuDetails.a();

        String type = skuDetails.b();
        String title = skuDetails.b.optString("title");
        String description = skuDetails.b.optString("description");
        price = skuDetails.b.optString("price");
        long priceAmountMicros = skuDetails.b.optLong("price_amount_micros");
        String priceCurrencyCode = skuDetails.b.optString("price_currency_code");
        String freeTrialPeriod = skuDetails.b.optString("freeTrialPeriod");
        String subscriptionPeriod = skuDetails.b.optString("subscriptionPeriod");
        String introductoryPrice = skuDetails.b.optString("introductoryPrice");
        String introductoryPricePeriod = skuDetails.b.optString("introductoryPricePeriod");
        int introductoryPriceCycles = skuDetails.b.optInt("introductoryPriceCycles");
        long introductoryPriceAmountMicros = skuDetails.b.optLong("introductoryPriceAmountMicros");
    }

    public ProductInfo(ProductDetails productDetails) {
        fromProductDetails = true;

        this.productDetails = productDetails;
        productId = productDetails.c;

        // Only "inapp" reads the one-time offer; any other type takes the subscription path.
        if ("inapp".equals(productDetails.d)) {
            ProductDetails.OneTimePurchaseOfferDetails otcOfferDetails = productDetails.a();
            if (otcOfferDetails != null) {
                price = otcOfferDetails.a;
            }
        } else {
            // 订阅的Product只取第一个
            List<ProductDetails.SubscriptionOfferDetails> subsOfferDetails = productDetails.i;
            // No offers leaves price empty.
            if (subsOfferDetails == null || subsOfferDetails.isEmpty()) {
                return;
            }
            ProductDetails.SubscriptionOfferDetails subsOffer = subsOfferDetails.get(0);
            for (ProductDetails.PricingPhase record : (ArrayList<ProductDetails.PricingPhase>) subsOffer.b.a) {
                // Only phases with f equal to 1 count; if several match the last wins, and with
                // none price stays empty.
                if (record.f == 1) {
                    price = record.a;
                }
            }
        }
    }
}
