/*
 * Wraps a Purchase, rejecting null; getFirstSku returns element 0 of purchase.a(), throwing on an
 * empty list.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Objects;

public final class PurchaseWrapper {
    public final Purchase purchase;

    public PurchaseWrapper(Purchase purchase) {
        this.purchase = Objects.requireNonNull(
                purchase, "purchase不可为null");
    }

    public final String getFirstSku() {
        return (String) ((ArrayList) purchase.a()).get(0);
    }
}
