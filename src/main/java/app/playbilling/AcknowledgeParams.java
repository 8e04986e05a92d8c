package app.playbilling;

/**
 * Play Billing AcknowledgePurchaseParams: the token of the purchase to acknowledge.
 */
public final class AcknowledgeParams {
    /**
     * Not checked here; passed as is to acknowledgePurchase.
     */
    public String purchaseToken;
}
