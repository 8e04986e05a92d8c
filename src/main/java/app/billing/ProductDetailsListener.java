/*
 * Callback receiving a BillingResult and ProductInfo list; PurchaseLauncher passes one to
 * QueryProductsTask.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * 获取到商品信息监听
 */
public interface ProductDetailsListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductInfo> productInfoList);
}
