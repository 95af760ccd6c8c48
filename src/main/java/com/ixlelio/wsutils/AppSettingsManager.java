/*
 * Decides, from timestamps kept in the package's private SharedPreferences, when to fetch remote
 * settings and when to tell the main screen's fragments to reload, and stores the fetched settings
 * as Gson JSON. check() is the entry point: if more than 30 seconds have passed since the last
 * settings load, it asks WSAPI2 for settings and sends along the stored version code.
 * SettingsLoadCallback then hands the result to applyNewSettings, or falls back to the
 * screen-refresh check on error. Otherwise check() goes straight to that check. New settings are
 * saved, and the app restarted, only when their version code differs from the stored one.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.App;

import java.util.HashSet;
import java.util.Set;

public final class AppSettingsManager {

    /**
     * Holds the time of the last screen refresh, in epoch seconds.
     */
    public static final String KEY_APP_REFRESH_SCREEN = "ws_app_refresh_screen";
    /**
     * Both intervals are in seconds, because checkKeyIfOlder compares them against epoch seconds.
     */
    private static final long APP_SCREEN_REFRESH_INTERVAL = 5 * 60; // 5 minutes
    private static final long APP_SETTINGS_RELOAD_INTERVAL = 30; // 30 seconds
    private static final String KEY_APP_SETTINGS_RELOAD = "ws_app_settings_reload";
    /**
     * The version code of the stored settings; it is sent with each remote request and compared in
     * handleNewSettings.
     */
    private static final String KEY_APP_SETTINGS_CODE = "ws_app_settings_code";

    /**
     * Relaunches the same activity class in a fresh task, building its name from a fixed prefix
     * plus the simple class name: an activity of class WSWorldShaking becomes
     * com.ixlelio.worldshaking.WSWorldShaking. NEW_TASK with CLEAR_TASK drops the existing back
     * stack before this activity finishes.
     */
    public static void restartApp(Activity activity) {

        Intent intent = new Intent();
        String appName = "com.ixlelio.worldshaking.";
        appName += activity.getClass().getSimpleName();

        intent.setClassName(activity.getBaseContext(), appName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Restarts through the package's launch intent. Java picks the Activity overload instead
     * whenever the argument's static type is Activity, as in handleNewSettings.
     */
    public static void restartApp(Context context) {

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }


    public static void refreshScreensIfNeeded(Activity activity) {

        checkIfInAppReloadNecessary(activity);
    }

    public static void applyNewSettings(Activity activity, RootSettings newSettings) {

        handleNewSettings(activity, newSettings);
    }

    public static void check(Activity activity) {

        if (shouldReloadSettings(activity)) {

            loadRemoteSettings(activity);
        } else {

            checkIfInAppReloadNecessary(activity);
        }
    }


    private static void checkIfInAppReloadNecessary(Activity activity) {

        if (shouldRefreshScreens(activity)) {

            storeLastReload(activity, KEY_APP_REFRESH_SCREEN);

            // Only a WSWorldShaking activity is notified; for any other activity the refresh
            // timestamp still moves forward.
            if (activity instanceof WSWorldShaking) {

                final WSWorldShaking mainActivity = (WSWorldShaking) activity;
                mainActivity.notifyFragmentsShouldReload();
            }
        }
    }

    /**
     * Returns true, and records the current time, when the key is unset (0) or older than the
     * interval. With interval 30 and a stored value of 1000: at now 1031, 1000 < 1001 is true and
     * 1031 is stored; at now 1030, 1000 < 1000 is false. A negative stored value always gives
     * false. Because an unset key counts as due, the very first check() loads settings.
     */
    @SuppressWarnings ("SameParameterValue")
    private static boolean checkKeyIfOlder(Activity activity, String key, long interval) {

        long nowInSeconds = System.currentTimeMillis() / 1000;
        SharedPreferences sPrefs = activity.getApplicationContext().getSharedPreferences(
                activity.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE
        );

        if (sPrefs != null) {

            long lastReloadTimestamp = sPrefs.getLong(key, 0);

            if (lastReloadTimestamp == 0) {

                storeLastReload(activity, key);
                return true;
            } else if (lastReloadTimestamp > 0) {

                if (lastReloadTimestamp < (nowInSeconds - interval)) {

                    sPrefs.edit().putLong(key, nowInSeconds).apply();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes only the app_data entry for the current app id; the id set and the stored version
     * code stay.
     */
    public static void deleteSettings(Activity activity) {

        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().remove("app_data_" + App.readAppID(activity)).apply();
        RootSettings.deleteRootSettings(activity);
    }

    /**
     * Returns "" when no code has been stored yet, and that value is what the first remote request
     * sends.
     */
    private static String getStoredSettingsVersionCode(Activity activity) {

        SharedPreferences sPrefs = activity.getApplicationContext().getSharedPreferences(
                activity.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE
        );

        String codeStored = "";

        if (sPrefs != null) {

            codeStored = sPrefs.getString(KEY_APP_SETTINGS_CODE, "");
        }

        return codeStored;
    }

    private static void handleNewSettings(Activity activity, RootSettings newSettings) {

        String storedVersionCode = getStoredSettingsVersionCode(activity);

        // Equal codes do nothing, so fetching the same settings again never restarts the app. A
        // null new code never equals the stored string, so it causes a save and a restart.
        if (!storedVersionCode.equals(newSettings.getSettingsVersionCode())) {

            saveSettings(activity, newSettings);
            restartApp(activity);
        }
    }

    private static void loadRemoteSettings(Activity activity) {

        String storedVersionCode = getStoredSettingsVersionCode(activity);
        WSAPI2.getSettingsOnly(activity, storedVersionCode, new SettingsLoadCallback(activity));
    }

    /**
     * Returns null when the activity is null or when no entry exists for the current app id.
     */
    public static RootSettings readSettings(Activity activity) {

        RootSettings app = null;

        if (activity != null) {

            SharedPreferences sharedPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

            if (sharedPrefs.getString("app_data_" + App.readAppID(activity), null) != null) {

                Gson gson = new Gson();
                app = gson.fromJson(sharedPrefs.getString("app_data_" + App.readAppID(activity), ""), RootSettings.class);
            }
        }

        return app;
    }

    /**
     * The version code is written last. If anything earlier throws, the exception is printed and
     * swallowed, the old code stays, and any preference writes already applied remain.
     */
    public static void saveSettings(Activity activity, RootSettings appData) {

        try {

            String appID = App.readAppID(activity);

            SharedPreferences sharedPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            sharedPrefs.edit().putString("app_data_" + appID, new Gson().toJson(appData)).apply();

            // copy, the set returned by the preferences must not be modified
            Set<String> appIDs = new HashSet<>(sharedPrefs.getStringSet("app_id_set_", new HashSet<String>()));
            appIDs.add(appID);
            sharedPrefs.edit().putStringSet("app_id_set_", appIDs).apply();

            storeSettingsVersionCode(activity, appData.getSettingsVersionCode());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static boolean shouldRefreshScreens(Activity activity) {

        return checkKeyIfOlder(activity, KEY_APP_REFRESH_SCREEN, APP_SCREEN_REFRESH_INTERVAL);
    }

    private static boolean shouldReloadSettings(Activity activity) {

        return checkKeyIfOlder(activity, KEY_APP_SETTINGS_RELOAD, APP_SETTINGS_RELOAD_INTERVAL);
    }

    /**
     * Writes epoch seconds, the same unit checkKeyIfOlder reads.
     */
    @SuppressWarnings ("SameParameterValue")
    public static void storeLastReload(Activity activity, String key) {

        SharedPreferences sPrefs = activity.getApplicationContext().getSharedPreferences(
                activity.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE
        );

        long now = System.currentTimeMillis() / 1000;
        sPrefs.edit().putLong(key, now).apply();
    }

    private static void storeSettingsVersionCode(Activity activity, String code) {

        SharedPreferences sPrefs = activity.getApplicationContext().getSharedPreferences(
                activity.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE
        );

        if (sPrefs != null) {

            sPrefs.edit().putString(KEY_APP_SETTINGS_CODE, code).apply();
        }
    }
}
