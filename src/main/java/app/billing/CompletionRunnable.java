/*
 * Reports the combined purchase list to BillingManager.onPurchasesUpdated with a BillingResult
 * whose a is 0, but only when both query flags are set.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public final class CompletionRunnable implements Runnable {
  public final BillingManager manager;
  public final boolean[] queryFlags;
  public final List<Purchase> purchases;

  public CompletionRunnable(BillingManager manager, boolean[] queryFlags, List<Purchase> purchases) {
    this.manager = manager;
    this.queryFlags = queryFlags;
    this.purchases = purchases;
  }

  @Override
  public final void run() {
    // Reports only once both the subscription and the in-app query have finished.
    if (queryFlags[0] && queryFlags[1]) {
      BillingResult res = new BillingResult();
      res.a = 0;
      res.b = "查询所有订阅型、所有非订阅型内购项完成";
      // Nothing is reported while manager.billingClient is null, even when both queries have
      // finished.
      if (manager.billingClient != null && res.a == 0) {
        manager.onPurchasesUpdated(res, purchases);
      }
    }
  }
}
