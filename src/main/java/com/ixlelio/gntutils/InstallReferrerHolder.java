/*
 * Starts a one-time Play install referrer lookup and keeps the callback and client in static
 * fields, so InstallReferrerReceiver can read them when the connection finishes.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;

public final class InstallReferrerHolder {

    private static ReferrerCallback callback;

    public static ReferrerCallback getCallback() {
        return callback;
    }

    public static InstallReferrerClient getReferrerClient() {
        return referrerClient;
    }

    private static InstallReferrerClient referrerClient;

    public static void listen(Activity activity, ReferrerCallback referrerCallback) {
        // Replaced on every call, even when the lookup below is skipped.
        callback = referrerCallback;
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);

        // The flag is committed synchronously before connecting, so a failed or interrupted lookup
        // is not retried for this activity's preferences.
        if (!sp.contains("GNTInstallReferrerCheckDone")) {
            sp.edit().putBoolean("GNTInstallReferrerCheckDone", true).commit();
            InstallReferrerClient client = InstallReferrerClient.newBuilder(activity).build();
            referrerClient = client;
            // connect to the Play Store install referrer service; the receiver gets the result code
            client.startConnection(new InstallReferrerReceiver());
        }
    }
}
