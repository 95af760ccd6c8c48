package com.ixlelio.worldshaking;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Adds the lifecycle hooks for the interstitial ad.
 *
 * @param callback  the load callback that created this instance.
 */
public final class AdDismissCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;

    public AdDismissCallback(InterstitialLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void onAdClicked() {
        // Not used.
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        InterstitialAdManager.mInterstitialAd = null;
        // mCallback was set by showAd before the ad could be displayed, so it is non-null here.
        InterstitialAdManager.mCallback.adDismised();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        InterstitialAdManager.mInterstitialAd = null;
        InterstitialAdManager.mCallback.adDismised();
    }

    @Override
    public void onAdImpression() {
        // Not used.
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Not used.
    }
}
