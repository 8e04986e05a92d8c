/*
 * Adds the purchases from one successful query response to a shared list, sets flags[1] and runs a
 * callback, so a check on both flag slots can tell when this query has finished.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;

public final class AccumulatingListener implements PurchasesResponseListener {
  public final List<Purchase> results;
  public final boolean[] flags;
  public final Runnable callback;

  public AccumulatingListener(List<Purchase> results, boolean[] flags, Runnable callback) {
    this.results = results;
    this.flags = flags;
    this.callback = callback;
  }

  @Override
  public final void onPurchasesResponse(BillingResult billingResult, List purchases) {
    // When a is not 0, nothing is added, flags[1] stays as it was and the callback is not run.
    if(billingResult.a == 0) {
      results.addAll(purchases);
      flags[1] = true;
      callback.run();
    }
  }
}
