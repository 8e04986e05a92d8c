// Stand-in for Google Play Billing: ProductDetails, with the obfuscated members the app reads:
// c product id, d product type, g details token, h serialized doc id, i subscription offers,
// a() one-time offer, b() package name. Built by BillingClientImpl.queryProductDetails.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    public final String c;
    public final String d;
    public final String g;
    public final String h;
    public final List<SubscriptionOfferDetails> i;
    private final OneTimePurchaseOfferDetails oneTimeOffer;

    /** "subs" products get one subscription offer; other types get a one-time offer. */
    ProductDetails(String productId, String productType, String formattedPrice) {
        this.c = productId;
        this.d = productType;
        this.g = "token:" + productId;
        this.h = null;
        String offerToken = "offer:" + productId;
        // Each subscription gets exactly one offer with one recurring phase; Play products can
        // carry several offers and phases.
        if ("subs".equals(productType)) {
            ArrayList<PricingPhase> phases = new ArrayList<>();
            phases.add(new PricingPhase(formattedPrice, 1));
            this.i = Collections.singletonList(new SubscriptionOfferDetails(offerToken, new PricingPhases(phases)));
            this.oneTimeOffer = null;
        } else {
            this.i = null;
            this.oneTimeOffer = new OneTimePurchaseOfferDetails(formattedPrice, offerToken);
        }
    }

    /** The one-time purchase offer, or null for subscriptions. */
    public OneTimePurchaseOfferDetails a() {
        return oneTimeOffer;
    }

    /** Package name; the stand-in's products belong to no other package. */
    public String b() {
        return "";
    }

    public static final class OneTimePurchaseOfferDetails {
        /** Formatted price. */
        public final String a;
        /** Offer token. */
        public final String d;

        OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.a = formattedPrice;
            this.d = offerToken;
        }
    }

    public static final class SubscriptionOfferDetails {
        /** Offer token. */
        public final String a;
        /** Pricing phases. */
        public final PricingPhases b;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.a = offerToken;
            this.b = pricingPhases;
        }
    }

    public static final class PricingPhases {
        /** The phases, as an ArrayList (callers cast to it). */
        public final List<PricingPhase> a;

        PricingPhases(ArrayList<PricingPhase> phases) {
            this.a = phases;
        }
    }

    public static final class PricingPhase {
        /** Formatted price. */
        public final String a;
        /** Recurrence mode (1 = recurring). */
        public final int f;

        PricingPhase(String formattedPrice, int recurrenceMode) {
            this.a = formattedPrice;
            this.f = recurrenceMode;
        }
    }
}
