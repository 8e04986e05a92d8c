// Stand-in for Google Play Billing: Purchase, read through the obfuscated members the app uses:
// a = original JSON, b = signature, c = parsed JSON; a() product ids, b() state, c() token,
// d() acknowledged.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    /** The original JSON, as the signature covers it. */
    public final String a;
    /** Signature of {@link #a}. */
    public final String b;
    /** {@link #a} parsed. */
    public final JSONObject c;

    /**
     * Keys read from the JSON: "productIds" (array) or "productId", "purchaseToken",
     * "acknowledged"; anything else (orderId, purchaseTime, ...) is kept for callers to read.
     */
    Purchase(String originalJson, String signature) throws JSONException {
        this.a = originalJson;
        this.b = signature;
        this.c = new JSONObject(originalJson);
    }

    /** Product ids, as an ArrayList (callers cast to it). */
    public List<String> a() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } else if (c.has("productId")) {
            ids.add(c.optString("productId"));
        }
        return ids;
    }

    /** Purchase state. Stand-in purchases are always complete: 1 (purchased). */
    public int b() {
        return 1;
    }

    /** Purchase token, or null when the JSON has none. */
    public String c() {
        return c.optString("purchaseToken", null);
    }

    /** Whether the purchase has been acknowledged. */
    public boolean d() {
        return c.optBoolean("acknowledged", false);
    }
}
