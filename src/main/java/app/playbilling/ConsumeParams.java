package app.playbilling;

/**
 * Play Billing ConsumeParams: the token of the purchase to consume.
 */
public final class ConsumeParams {
    /**
     * Not checked here; passed as is to consumePurchase.
     */
    public String purchaseToken;
}
