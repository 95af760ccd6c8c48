package com.ixlelio.wsutils.billing;

/**
 * Opens a premium app once its subscription is owned.
 */
public interface PremiumAppListener {
    void onOpenPremiumApp(String appID);
}
