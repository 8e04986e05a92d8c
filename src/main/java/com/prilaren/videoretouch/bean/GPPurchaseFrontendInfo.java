/*
 * Holds purchase details for a store SKU. Equality uses sku and purchaseTime, while the hash uses
 * sku alone; this stays consistent because equal objects always share a sku.
 */
package com.prilaren.videoretouch.bean;

import java.util.Objects;

public class GPPurchaseFrontendInfo {

    public String sku;
    public long purchaseTime;
    public String signature;
    public String purchaseToken;

    /**
     * signature and purchaseToken play no part in equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        GPPurchaseFrontendInfo that = (GPPurchaseFrontendInfo) obj;
        return Objects.equals(sku, that.sku) && Objects.equals(purchaseTime,
                that.purchaseTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku);
    }

}
