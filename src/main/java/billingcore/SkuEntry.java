package billingcore;

/**
 * One SKU of a SKU-details query.
 */
public final class SkuEntry {
    /**
     * Passed as the product id of its query.
     */
    public final String sku;

    public SkuEntry(String sku) {
        this.sku = sku;
    }
}
