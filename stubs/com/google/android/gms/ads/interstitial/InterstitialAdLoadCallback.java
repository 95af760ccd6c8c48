// Stand-in for AdMob's InterstitialAdLoadCallback (play-services-ads: the version that links here lacks the interstitial API).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
