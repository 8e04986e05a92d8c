package billingcore;

import com.android.billingclient.api.f_2;

import java.util.ArrayList;

import app.billing.PurchaseListAdapter;

/**
 * Runs when a product-details query times out: the adapter gets the timeout result and no details.
 */
public final class ProductDetailsTimeout implements Runnable {
    public final PurchaseListAdapter adapter;
    public final int kind;

    public ProductDetailsTimeout(PurchaseListAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A new empty list rather than null, so the adapter can iterate it.
        adapter.notifyPurchases(f_2.l, new ArrayList<>());
    }
}
