// Stand-in for Google Play Billing: BillingFlowParams, its Builder and ProductDetailsParams, with the
// obfuscated fields app/billing/PurchaseLauncher sets and reads.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import internal.ProductList;

public final class BillingFlowParams {
    /** Whether any extra option is set; the stand-in has none. */
    public final boolean a;
    /** Obfuscated account id. */
    public final String b;
    /** Obfuscated profile id. */
    public final String c;
    /** Subscription update options (all unset). */
    public final SubscriptionUpdateParams d;
    /** Products to buy, when built from ProductDetails (the library's immutable list). */
    public final ProductList<ProductDetailsParams> e;
    /** Products to buy, when built from SkuDetails. */
    public final List<SkuDetails> f;
    /** Whether the offer is personalized. */
    public final boolean g;

    private BillingFlowParams(Builder builder) {
        // The account id, profile id and personalized flag are always unset here, because the
        // Builder cannot set them, unlike Play Billing's.
        this.a = false;
        this.b = null;
        this.c = null;
        this.d = new SubscriptionUpdateParams();
        this.e = ProductList.copyOf(builder.a == null ? new ArrayList<ProductDetailsParams>() : builder.a);
        this.f = builder.b == null ? new ArrayList<>() : new ArrayList<>(builder.b);
        this.g = false;
    }

    public static final class Builder {
        /** ProductDetails items. */
        public List<ProductDetailsParams> a;
        /** SkuDetails items. */
        public List<SkuDetails> b;

        /** Builds the params; one of the two lists must hold an item. */
        public BillingFlowParams a() {
            boolean noProducts = a == null || a.isEmpty();
            boolean noSkus = b == null || b.isEmpty();
            if (noProducts && noSkus) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams(this);
        }
    }

    public static final class SubscriptionUpdateParams {
        /** Old purchase token. */
        public String a;
        /** Original external transaction id. */
        public String b;
        /** Replacement (proration) mode; 0 = unset. */
        public int c;
    }

    public static final class ProductDetailsParams {
        /** The product. */
        public final ProductDetails a;
        /** Offer token. */
        public final String b;

        public ProductDetailsParams(Builder builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class Builder {
            public ProductDetails a;
            public String b;
        }
    }
}
