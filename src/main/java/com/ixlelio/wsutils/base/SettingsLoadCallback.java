/*
 * Handles the remote settings response for WSWorldShaking. On success it logs the version, checks
 * the bottom menu length, applies the settings and, unless loadOnly is set, builds the app
 * content. On error, unless loadOnly is set, it tries cached settings for the current app id. It
 * then tries the built-in app id after dropping branding. If both fail, it shows an error dialog
 * and clears the preferences.
 */
package com.ixlelio.wsutils.base;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.invitation.InvitationHelper;

public final class SettingsLoadCallback implements VolleyCallback<RootSettings> {
    final WSWorldShaking worldShaking;
    final Boolean loadOnly;

    public SettingsLoadCallback(WSWorldShaking worldShaking, Boolean loadOnly) {
        this.worldShaking = worldShaking;
        this.loadOnly = loadOnly;
    }

    @Override
    public void onSuccess(RootSettings result) {
        Logger.i(WSWorldShaking.getTag(worldShaking), "Remote Loaded Hash is: " + result.getSettingsVersionCode());
        Logger.i(WSWorldShaking.getTag(worldShaking));
        WSWorldShaking.forwardCheckBottomMenuLength(worldShaking);
        WSWorldShaking.forwardLoadSettings(worldShaking, result);
        // With loadOnly the settings are stored but content is not rebuilt, and errors are ignored
        // entirely.
        if (!loadOnly) {
            worldShaking.initAppContent(worldShaking.mSettings);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (!loadOnly) {
            Logger.e(WSWorldShaking.getTag(worldShaking));
            // A null error or message falls through to the cache fallback. "Bad URL" stops here,
            // and "Session error" switches to default settings instead.
            if (error == null || error.getMessage() == null) {
            } else if (error.getMessage().contains("Bad URL")) {
                return;
            } else if (error.getMessage().contains("Session error")) {
                worldShaking.setUpDefaultSettings(false);
                return;
            }
            // The cache key is built from the current app id, so an id of "42" checks
            // "app_data_42".
            String appDataRef = "app_data_" + worldShaking.mAppId;
            ThemeColorUtils.isStatusBarHidden(worldShaking.mActivity);
            if (WSWorldShaking.mPrefs.contains(appDataRef)) {
                worldShaking.mSettings = null;
                worldShaking.mSettings = AppSettingsManager.readSettings(worldShaking.mActivity);
                if (worldShaking.mSettings != null) {
                    worldShaking.mSettings.setLanguage(worldShaking.getResources());
                    worldShaking.initAppContent(worldShaking.mSettings);
                    return;
                }
            }
            // Second fallback: the branding id is deleted and the built-in app id from resources
            // is used instead.
            InvitationHelper.deleteBrandingAppId(worldShaking.mActivity);
            worldShaking.mIsBranded = false;

            appDataRef = "app_data_" + worldShaking.getString(R.string.app_id);
            if (WSWorldShaking.mPrefs.contains(appDataRef)) {
                worldShaking.mSettings = null;
                worldShaking.mSettings = RootSettings.readRootSettings(worldShaking.getApplicationContext());
                if (worldShaking.mSettings != null) {
                    worldShaking.mSettings.setLanguage(worldShaking.getResources());
                    worldShaking.initAppContent(worldShaking.mSettings);
                    return;
                }
            }
            AppDialogs.showErrorDialog(worldShaking.mActivity);
            // Clears every entry in mPrefs, not just the app data keys.
            WSWorldShaking.mPrefs.edit().clear().apply();
        }
    }
}
