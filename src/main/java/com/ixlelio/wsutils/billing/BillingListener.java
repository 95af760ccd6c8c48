package com.ixlelio.wsutils.billing;

/**
 * Told when a purchase flow ends. The purchase is null unless the result is a success.
 */
public interface BillingListener {
    /**
     * Called from launchPurchaseFlow or handleActivityResult, on their caller's thread.
     */
    void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase);
}
