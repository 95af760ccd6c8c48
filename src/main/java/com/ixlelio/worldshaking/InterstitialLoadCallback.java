/*
 * Receives the outcome of an interstitial load and writes it into InterstitialAdManager's static
 * fields, clearing the loading flag either way so that loadAd can start another request.
 */
package com.ixlelio.worldshaking;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    // Called when the ad has loaded.
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAdManager.mInterstitialAd = interstitialAd;
        InterstitialAdManager.mIsAdLoading = false;
        // The dismiss callback later nulls the stored ad once it is dismissed or fails to show,
        // which lets the next loadAd fetch a fresh one.
        InterstitialAdManager.mInterstitialAd.setFullScreenContentCallback(new AdDismissCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        InterstitialAdManager.mInterstitialAd = null;
        InterstitialAdManager.mIsAdLoading = false;

        // No callback is set until an ad has been requested to show.
        if (InterstitialAdManager.mCallback != null) {
            InterstitialAdManager.mCallback.adErrorLoading();
        }
    }

}
