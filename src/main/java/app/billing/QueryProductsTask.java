/*
 * Queries details for a list of product ids of one type and sends the answer to a
 * ProductDetailsListener. When the manager supports product details, it builds and checks
 * QueryProductDetailsParams, then hands a ProductDetailsQueryCallable and a ProductDetailsTimeout
 * to the client's U method, with PurchaseListAdapter converting the results. Otherwise it builds
 * SkuEntry objects and submits a SkuDetailsQueryCallable, answering through a SeekBarHolder. Bad
 * input throws IllegalArgumentException. A refusal by the client is reported to the listener with
 * an error result and an empty or null list.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import billingcore.ProductDetailsQueryCallable;
import billingcore.ProductDetailsTimeout;
import billingcore.SkuDetailsQueryCallable;
import billingcore.SkuDetailsTimeout;
import billingcore.SkuEntry;
import internal.BillingLog;
import internal.ProductList;
import compat.SeekBarHolder;

public final class QueryProductsTask implements Runnable {
  public final BillingManager manager;
  public final String productType;
  public final List<String> productIds;
  public final ProductDetailsListener listener;

  public QueryProductsTask(BillingManager manager, String productType, List<String> productIds, ProductDetailsListener listener) {
    this.manager = manager;
    this.productType = productType;
    this.productIds = productIds;
    this.listener = listener;
  }

  @Override
  public final void run() {

    if(manager.isProductDetailsSupported()) {

      List<QueryProductDetailsParams.Product> list = new ArrayList<>();
      for(String productId : productIds) {
        QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
        productBuilder.a = productId;
        productBuilder.b = productType;
        // The type checks run inside the loop, so "first_party" or a null type fails on the first
        // id; an empty productIds skips the loop and fails at the empty-list check instead.
        if("first_party".equals(productType)) {
          throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
        }
        // a comes straight from productIds, so a null id anywhere in the list throws here.
        if(productBuilder.a == null) {
          throw new IllegalArgumentException("Product id must be provided.");
        }
        if(productBuilder.b == null) {
          throw new IllegalArgumentException("Product type must be provided.");
        }
        QueryProductDetailsParams.Product item = new QueryProductDetailsParams.Product(productBuilder);
        list.add(item);
      }
      QueryProductDetailsParams.Builder builder = new QueryProductDetailsParams.Builder();
      if(list.isEmpty()) {
        throw new IllegalArgumentException("Product list cannot be empty.");
      }
      // Play Pass subscriptions may be mixed with any other product type.
      HashSet<String> productTypes = new HashSet<>();
      for(QueryProductDetailsParams.Product item : list) {
        if(!"play_pass_subs".equals(item.b)) {
          productTypes.add(item.b);
        }
      }
      // For example, ["subs", "play_pass_subs"] leaves one type in the set and passes, while
      // ["subs", "inapp"] leaves two and throws.
      if(productTypes.size() > 1) {
        throw new IllegalArgumentException("All products should be of the same product type.");
      }
      builder.a = ProductList.copyOf(list);
      BillingClientImpl billingClient = manager.billingClient;

      QueryProductDetailsParams queryProductDetailsParams = new QueryProductDetailsParams(builder); //创建QueryProductDetailsParams的实例。
      PurchaseListAdapter adapter = new PurchaseListAdapter(listener);
      // Three early answers are possible: f_2.k when P() is false, f_2.t after a warning when L is
      // false, and S()'s result when U returns null. In each case the list is empty, and otherwise
      // the adapter was handed to the callable and the timeout.
      if(!billingClient.P()) {
        adapter.notifyPurchases(f_2.k, new ArrayList<>());
      } else if(!billingClient.L) {
        BillingLog.warn("BillingClient", "Querying product details is not supported.");
        adapter.notifyPurchases(f_2.t, new ArrayList<>());
      } else if(billingClient.U(new ProductDetailsQueryCallable(billingClient, queryProductDetailsParams, adapter), 30000L,
          new ProductDetailsTimeout(adapter, 0), billingClient.Q()) == null) {
        adapter.notifyPurchases(billingClient.S(), new ArrayList<>());
      }

    } else {

      // Older clients query the SKU details instead.
      List<String> skuList = new ArrayList<>(productIds);
      BillingClientImpl billingClient = manager.billingClient;
      // A null type throws, while an empty type only produces f_2.e after a warning; that check
      // comes after P(), so an empty type with P() false gets f_2.k.
      if(productType == null) {
        throw new IllegalArgumentException("SKU type must be set");
      }
      SeekBarHolder skuListener = new SeekBarHolder(listener);
      if(!billingClient.P()) {
        skuListener.onSkuDetailsResponse(f_2.k, null);
      } else if(TextUtils.isEmpty(productType)) {
        BillingLog.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
        skuListener.onSkuDetailsResponse(f_2.e, null);
      } else {
        ArrayList<SkuEntry> skuEntries = new ArrayList<>();
        for(String sku : skuList) {
          // TextUtils.isEmpty also catches null, so a null or empty sku throws before anything is
          // submitted.
          if(TextUtils.isEmpty(sku)) {
            throw new IllegalArgumentException("SKU must be set.");
          }
          skuEntries.add(new SkuEntry(sku));
        }
        // As in the product path, a null from U is answered at once with S()'s result and a null
        // list.
        if(billingClient.U(new SkuDetailsQueryCallable(billingClient, productType, skuEntries, skuListener), 30000L,
            new SkuDetailsTimeout(skuListener, 0), billingClient.Q()) == null) {
          skuListener.onSkuDetailsResponse(billingClient.S(), null);
        }
      }
    }
  }
}
