// Stand-in for Google Play Billing: SkuDetails (the older product-info type), read through the
// obfuscated members the app uses: field b = the JSON, a() sku, b() type, c() package name.
// The stand-in client reports product details support, so it never answers with SkuDetails.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    public String a() {
        return b.optString("productId");
    }

    public String b() {
        return b.optString("type");
    }

    public String c() {
        return b.optString("packageName");
    }
}
