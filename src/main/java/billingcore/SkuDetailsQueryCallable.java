/*
 * Answers a SKU-details request by querying product details one SKU at a time and turning each
 * result into a SkuDetails built from JSON. All results gather in one list, which reaches the
 * listener in a single post through client.Q() after the last query.
 */
package billingcore;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import compat.SeekBarHolder;

/**
 * The SKU-details query (older clients) run on the client's executor: one SkuDetails per SKU
 * (productId, type, price), delivered to the listener on the client's handler.
 */
public final class SkuDetailsQueryCallable implements Callable<Void> {
    public final BillingClientImpl client;
    public final String skuType;
    public final List<SkuEntry> skus;
    public final SeekBarHolder listener;

    public SkuDetailsQueryCallable(BillingClientImpl client, String skuType, List<SkuEntry> skus,
                                   SeekBarHolder listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() throws JSONException {
        // With an empty SKU list no query runs and the listener gets an empty list.
        final List<SkuDetails> details = new ArrayList<>();
        for (SkuEntry entry : skus) {
            // Each pass builds params holding just this SKU and the shared type, so two SKUs mean
            // two separate blocking queries; with one product each, the listener receives a list
            // of two.
            QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
            productBuilder.a = entry.sku;
            productBuilder.b = skuType;
            QueryProductDetailsParams.Builder builder = new QueryProductDetailsParams.Builder();
            builder.a = Collections.singletonList(new QueryProductDetailsParams.Product(productBuilder));
            for (ProductDetails product : client.queryProductDetails(new QueryProductDetailsParams(builder))) {
                JSONObject json = new JSONObject();
                json.put("productId", product.c);
                json.put("type", product.d);
                // Price is added only when a() is non-null; otherwise the JSON carries just
                // productId and type.
                if (product.a() != null) {
                    json.put("price", product.a().a);
                }
                details.add(new SkuDetails(json.toString()));
            }
        }
        client.Q().post(() -> listener.onSkuDetailsResponse(f_2.j, details));
        return null;
    }
}
