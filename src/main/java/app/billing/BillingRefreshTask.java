package app.billing;

import android.util.Log;

import java.util.ArrayList;

/**
 * Billing tasks run once the billing client is connected; kind 2 restores the purchases (the
 * billing case of app.sidesheet.MultiTaskRunnable, moved here; its other cases are library internals).
 */
public final class BillingRefreshTask implements Runnable {

    public final int kind;

    public final Object payload;

    public BillingRefreshTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Every kind runs the restore, not only 2, because case 2 and default share one body.
        switch (kind) {
            case 2:
            default:
                final BillingManager billingManager = (BillingManager) payload;

                // Index 1 marks that subscription results have arrived.
                final boolean[] responseCodes = new boolean[2];
                billingManager.notifyPending = true;
                // This list and responseCodes are shared by both listeners and the completion
                // runnable, so results of both queries end up in one list.
                final ArrayList purchases = new ArrayList<>();

                final CompletionRunnable compositeListener = new CompletionRunnable(billingManager, responseCodes, purchases);

                // Query for in-app purchases.
                billingManager.queryPurchases("inapp", new ConfigUpdateListener(purchases, responseCodes, compositeListener));

                // Query for subscription purchases.
                try {
                    // If this check throws, responseCodes[1] stays false and the completion is not
                    // run from this branch.
                    if (billingManager.isSubscriptionsSupported()) {
                        // The subs query gets its own listener type, but it receives the same
                        // list, flags and completion as the in-app one.
                        billingManager.queryPurchases("subs",
                                new AccumulatingListener(purchases, responseCodes, compositeListener));
                    } else {
                        // Mark that we have retrieved subscription purchases.
                        responseCodes[1] = true;

                        // No subscription callback will arrive here, so the listener is run
                        // directly.
                        compositeListener.run();
                    }
                } catch (Exception e) {
                    // Only logged; the in-app query above has already been issued.
                    Log.e("BillingManager", "query subscription purchase error!");
                }

                break;

        }
    }
}
