/*
 * Converts a ProductDetails list into ProductInfo objects and passes them, with the unchanged
 * BillingResult, to a ProductDetailsListener; with a null listener nothing is built or sent.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseListAdapter {
  public final ProductDetailsListener listener;

  public PurchaseListAdapter(ProductDetailsListener listener) {
    this.listener = listener;
  }

  public final void notifyPurchases(BillingResult billingResult, List<ProductDetails> purchases) {
    if(listener != null) {
      List<ProductInfo> productInfos = new ArrayList<>();
      // purchases must not be null; an empty list gives the listener an empty list.
      for(ProductDetails item : purchases) {
        productInfos.add(new ProductInfo(item));
      }
      listener.onProductDetailsResponse(billingResult, productInfos);
    }
  }

}
