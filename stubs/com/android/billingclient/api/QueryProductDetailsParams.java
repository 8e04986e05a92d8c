// Stand-in for Google Play Billing: QueryProductDetailsParams and its Product, filled through the
// obfuscated builder fields app/billing/QueryProductsTask sets (a = id / list, b = type).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    /** The products asked for. */
    public final List<Product> a;

    public QueryProductDetailsParams(Builder builder) {
        // Empty or mixed-type lists pass here; Play Billing's builder rejects them.
        this.a = builder.a;
    }

    public static final class Builder {
        public List<Product> a;
    }

    public static final class Product {
        /** Product id. */
        public final String a;
        /** Product type ("inapp", "subs"). */
        public final String b;

        public Product(Builder builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class Builder {
            public String a;
            public String b;
        }
    }
}
