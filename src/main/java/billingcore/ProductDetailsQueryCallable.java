/*
 * Runs one product-details query and hands the list to a PurchaseListAdapter. call blocks on
 * client.queryProductDetails, then posts delivery through client.Q() so the adapter is notified on
 * that handler's thread, not the caller's.
 */
package billingcore;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.f_2;

import java.util.List;
import java.util.concurrent.Callable;

import app.billing.PurchaseListAdapter;

/**
 * The product-details query run on the client's executor; the details go to the adapter on the
 * client's handler.
 */
public final class ProductDetailsQueryCallable implements Callable<Void> {
    public final BillingClientImpl client;
    public final QueryProductDetailsParams params;
    public final PurchaseListAdapter adapter;

    public ProductDetailsQueryCallable(BillingClientImpl client, QueryProductDetailsParams params,
                                       PurchaseListAdapter adapter) {
        this.client = client;
        this.params = params;
        this.adapter = adapter;
    }

    @Override
    public Void call() {
        final List<ProductDetails> details = client.queryProductDetails(params);
        // details is final so the posted lambda can capture it; the result code passed along is
        // always f_2.j, whatever the query returned.
        client.Q().post(() -> adapter.notifyPurchases(f_2.j, details));
        return null;
    }
}
