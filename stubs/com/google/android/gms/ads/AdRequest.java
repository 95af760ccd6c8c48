// Stand-in for AdMob's AdRequest (play-services-ads: the version that links here lacks the interstitial API).
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that found no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
