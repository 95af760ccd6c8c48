package com.ixlelio.worldshaking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.base.AdListener;

import java.util.Calendar;

/**
 * Loads and shows the app's interstitial AdMob ad and remembers when it was last shown.
 */
public final class InterstitialAdManager {

    private static final String KEY_LAST_AD_MOB_AD_SHOWN = "lastAdMobAdShown";
    private static final String PREF_NAME = "ADMOBADPREFS";

    /**
     * Whether an ad was shown within the last five minutes.
     */
    public static boolean isMethodCalledWithinLastHour(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // With no stored time the default is 0, which makes this false until an ad has been shown.
        long lastMethodCallTime = preferences.getLong(KEY_LAST_AD_MOB_AD_SHOWN, 0);

        long currentTime = Calendar.getInstance().getTimeInMillis();

        // 300000 ms is 5 minutes; the name says hour, but the check uses five minutes.
        return currentTime - lastMethodCallTime <= 300000L;
    }

    static /* nullable */ InterstitialAd mInterstitialAd = null;

    static boolean mIsAdLoading = false;

    static /* nullable */ AdListener mCallback;

    /**
     * Starts loading the interstitial ad unless one is already loaded or loading.
     */
    public static void loadAd(Activity activity){

        // Only one load runs at a time, and it never replaces an ad that is already loaded.
        if (mInterstitialAd == null && !mIsAdLoading) {

            mIsAdLoading = true;

            String adUnitId;
            // The ad unit is chosen by package name, so two apps can share this code.
            if (activity.getPackageName().equals("com.example.otherapp")) {
                adUnitId = "ca-app-pub-0000000000000000/0000000000";
            } else {
                adUnitId = "ca-app-pub-0000000000000000/1111111111";
            }

            InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialLoadCallback());
        }
    }

    /**
     * This method displays the ad with its 'callback'.
     *
     * @param activity  an activity that is able to contain the full-screen interstitial object.
     * @param callback  The interface listener.
     */
    public static void showAd(Activity activity, AdListener callback) {

        // Stored before the check, so the load and dismiss callbacks can reach it later.
        mCallback = callback;

        if (mInterstitialAd != null) {
            // Remember when the ad was shown.
            trackMethodCall(activity);
            mInterstitialAd.show(activity);
        } else {
            Logger.error("The interstitial ad wasn't ready yet.");
            // callback must be non-null here, because it is called right away when no ad is ready.
            mCallback.adErrorLoading();
        }
    }

    /**
     * Stores the time of the call in SharedPreferences.
     *
     * @param context the current context of the application.
     */
    public static void trackMethodCall(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // add last method call time to local storage
        editor.putLong(KEY_LAST_AD_MOB_AD_SHOWN, Calendar.getInstance().getTimeInMillis());
        // apply writes asynchronously, so an immediate read in the same process still sees the new
        // value.
        editor.apply();
    }

}
