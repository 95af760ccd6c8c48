/*
 * Receives the remote settings response requested by AppSettingsManager.loadRemoteSettings,
 * applying the settings on success or running the screen-refresh check on error.
 */
package com.ixlelio.wsutils;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class SettingsLoadCallback implements VolleyCallback {
    final Activity activity;

    public SettingsLoadCallback(Activity activity) {
        this.activity = activity;
    }

    public void onSuccess(RootSettings responseObject) {

        AppSettingsManager.applyNewSettings(activity, responseObject);
    }

    @Override
    public void onSuccess(Object object) {
        // The response object must be a RootSettings; any other type throws ClassCastException
        // here.
        onSuccess((RootSettings) object);
    }

    @Override
    public void onError(VolleyError volleyError) {

        // nothing to do, but try in app reload
        AppSettingsManager.refreshScreensIfNeeded(activity);
    }
}
