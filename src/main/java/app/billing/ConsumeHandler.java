/*
 * Handles one purchase query result for the shared BillingManager. On success it consumes each
 * returned purchase whose first product id is in the given list. It blocks on a latch while those
 * consumptions complete. It then passes wrapped purchases, the collected consume results and the
 * request time to the manager's listener. On a non-zero a it only logs, and an empty list gives
 * the listener two empty lists.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import com.android.billingclient.api.PurchasesResponseListener;
import consume.ConsumeResultCollector;

public final class ConsumeHandler implements PurchasesResponseListener {
  public final BillingManager manager;
  public final List<String> purchases;
  public final long requestTime;

  public ConsumeHandler(long requestTime, List<String> purchases) {
    // The manager is always the BillingManager.InstanceHolder instance, not a constructor
    // argument.
    this.manager = BillingManager.InstanceHolder.INSTANCE;
    this.requestTime = requestTime;
    this.purchases = purchases;
  }

  @Override
  public final void onPurchasesResponse(BillingResult billingResult, List list) {
    if(billingResult.a != 0) {
      Log.e("BillingManager", "consume fail!, responseCode: " + billingResult.a);
    } else {
      if(!list.isEmpty()) {
        ArrayList<c_2> consumeResults = new ArrayList<>(list.size());
        CountDownLatch latch = new CountDownLatch(list.size());
        for(Object item : list) {
          Purchase purchase = (Purchase) item;
          // A null element stops the loop with a NullPointerException carrying this message.
          Objects.requireNonNull(purchase, "purchase不可为null");
          // Only purchases whose first product id is in the given list are consumed.
          if(purchases != null && purchases.contains(purchase.a().get(0))) {
            manager.consumePurchase(purchase, new ConsumeResultCollector(consumeResults, latch), false);
          }
        }
        // Blocks the calling thread until the latch reaches zero; an interrupt is printed and the
        // report still goes out.
        try {
          latch.await();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        BillingManager.PurchaseUpdateListener listener = manager.listener;
        if(listener != null) {
          List<PurchaseWrapper> purchaseInfos;
          if(list.isEmpty()) {
            purchaseInfos = Collections.emptyList();
          } else {
            // Every returned purchase is wrapped, whether or not it was consumed, so the listener
            // gets the full query result next to the consume results.
            ArrayList<PurchaseWrapper> infos = new ArrayList<>(list.size());
            for(int i = 0; i < list.size(); i++) {
              Purchase purchase = (Purchase) list.get(i);
              infos.add(new PurchaseWrapper(purchase));
            }
            purchaseInfos = infos;
          }
          listener.onPurchasesQueried(purchaseInfos, consumeResults, requestTime);
        }
        return;
      }
      // Reached when a is 0 but the query returned no purchases.
      BillingManager.PurchaseUpdateListener listener = manager.listener;
      if(listener != null) {
        List<PurchaseWrapper> purchaseInfos = Collections.emptyList();
        List<c_2> consumeResults = Collections.emptyList();
        listener.onPurchasesQueried(purchaseInfos, consumeResults, requestTime);
      }
    }
  }
}
