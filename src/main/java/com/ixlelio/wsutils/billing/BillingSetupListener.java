package com.ixlelio.wsutils.billing;

/**
 * Told on the main thread when BillingHelper.startSetup has finished, successfully or not.
 */
public interface BillingSetupListener {
    /**
     * After a failure, setup stays undone and the other helper calls throw.
     */
    void onIabSetupFinished(BillingResult result);
}
