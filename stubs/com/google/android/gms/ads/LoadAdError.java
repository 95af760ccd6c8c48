// Stand-in for AdMob's LoadAdError (play-services-ads: the version that links here lacks the interstitial API).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
