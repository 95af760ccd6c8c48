/*
 * Holds app-wide settings on top of DefaultSettings and stores the whole object as Gson JSON in
 * the package's private SharedPreferences, keyed by the app_id string resource. The Activity
 * constructor fills in the context, app id, package name, virtual user key and display metrics.
 * saveRootSettings, readRootSettings and deleteRootSettings write, load and remove the stored
 * copy. isUpdateAvailable compares the store version with the installed version. Once it reports
 * an update, it records the time, and hasNoDelay then blocks further reports for one day.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Scopes;
import util.date.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RootSettings extends DefaultSettings
{
    private static final String TAG = "com.ixlelio.wsutils.y1";
    private static final String KEY_APP_UPDATE_DELAY = "app_update_delay";
	/**
	 * May be null after loading; getScopes hides this from callers.
	 */
	protected Scopes scopes;
	private Content rootcontent;
	private DisplayMetrics metrics = null;
	private String forgot_link = "https://login.platform.example/password/";
	private String deeplink;
	/**
	 * This field is static, so all instances share it. Gson skips static fields by default, so it
	 * is not part of the saved JSON.
	 */
	private static boolean isDirty = false;

	/**
	 * readRootSettings uses this constructor when nothing is stored. It sets none of context,
	 * appid or metrics here.
	 */
	public RootSettings()
	{
		super();
	}

	public static boolean isDirty() {
		return isDirty;
	}

	public static void setIsDirty(boolean isDirty) {
		RootSettings.isDirty = isDirty;
	}

	public RootSettings(Activity activity, String appId)
	{
		super();
		context = activity;
		appid = appId;
		android_packagename = context.getPackageName();
		// Reads from the package-named preference file, the same file that holds the saved
		// settings. A missing key gives an empty string.
		SharedPreferences prefs = context.getSharedPreferences(getAndroid_packagename(), Context.MODE_PRIVATE);
		virtual_user_key = prefs.getString("virtual_user_key", "");
		metrics = Resources.getSystem().getDisplayMetrics();
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}


	public static void saveRootSettings(Context context, RootSettings settings)
	{
		try
		{
			// Any failure here, including Gson failing on a field, is printed and swallowed, and
			// nothing is stored.
			final SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
			Gson gson = new Gson();
			String appdata = gson.toJson(settings);
			// The key ends with the app_id resource, so each app id keeps its own stored copy in
			// the shared file.
			String key = "root_app_data_"+context.getString(StringResources.app_id);
			editor.putString(key, appdata);
			// apply writes to disk in the background, but the in-memory preferences update at
			// once, so a readRootSettings call right after sees the new value.
			editor.apply();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    public static RootSettings readRootSettings(Context context)
    {
        RootSettings settings;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String json = prefs.getString("root_app_data_"+context.getString(StringResources.app_id), null);
        // A missing key returns a fresh object instead of null. Stored JSON that does not parse
        // throws out of this method, because it has no catch, unlike save.
        if (json != null)
        {
            Gson gson = new Gson();
            settings = gson.fromJson(prefs.getString("root_app_data_"+context.getString(StringResources.app_id), ""), RootSettings.class);
        } else {
            settings = new RootSettings();
        }
        return settings;
    }

	public static void deleteRootSettings(Context context)
	{
		final SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
		// Removes only this app id's entry. The update-delay timestamp under its own key stays.
		editor.remove("root_app_data_"+context.getString(StringResources.app_id)).apply();
	}

    public void setRootcontent(Content rootcontent)
    {
        this.rootcontent = rootcontent;
    }

	public Content getRootcontent()
	{
        return rootcontent;
    }

	public Scopes getScopes()
	{
		// A null scopes yields a new Scopes on each call that is not stored, so changes to it are
		// lost unless they are passed to setScopes.
		if(scopes == null)
		{
			return new Scopes();
		}
		return scopes;
	}

    public void setScopes(Scopes scopes) {
        this.scopes = scopes;
    }

    public void setForgot_link(String forgot_link) {
        this.forgot_link = forgot_link;
    }

    public String getForgot_link() {
        // Callers always get a string: a null link comes back as empty.
        if(this.forgot_link == null) return "";
        return forgot_link;
    }

	public void setDeeplink(String deeplink) {
		this.deeplink = deeplink;
	}

	public String getDeeplink() {
		// A null deeplink comes back as empty, so callers can test isEmpty without a null check.
		if(this.deeplink == null) return "";
		return deeplink;
	}
	
	public void setAppFonts() {
		try {
			String appPrimaryFont = LocalSettings.getInstance().getAppPrimaryFont();
			String appPrimaryFontBold = LocalSettings.getInstance().getAppPrimaryFontBold();
			// Only non-empty local font names override the style's fonts. An exception from the
			// getter chain is printed, so if the primary step throws, the bold font is not applied
			// either.
			if (!appPrimaryFont.isEmpty()) {
				getSettings().getStyle().getFonts().setPrimaryFont(appPrimaryFont);
			}
			if (!appPrimaryFontBold.isEmpty()) {
				getSettings().getStyle().getFonts().setPrimaryFontBold(appPrimaryFontBold);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

    private void saveLastUpdateInfo(Context context, String info) {
        if (context != null) {
            final SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            // The key joins app_update_delay with the package name. A null context writes nothing.
            editor.putString(KEY_APP_UPDATE_DELAY+context.getPackageName(), info).apply();
        }
    }

    private String getLastUpdateInfo(Context context) {
        String info = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            info = prefs.getString(KEY_APP_UPDATE_DELAY+context.getPackageName(), "");
        }
        return info;
    }

    private boolean hasNoDelay(Context context) {
        try {
            // No stored time, or a null context (which yields an empty string), means no delay.
            boolean noDelay = true;
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String lastUpdateInfo = getLastUpdateInfo(context);
            if (!lastUpdateInfo.isEmpty()) {
                // The stored text must fit the pattern. A parse failure lands in the catch and
                // returns false, so isUpdateAvailable then reports no update.
                Date prefDate = dateFormat.parse(lastUpdateInfo);
                Date currentDate = new Date();
                // Add 1 day
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(prefDate);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                // True only after more than a full day has passed: a time saved 23 hours ago gives
                // false, and one saved 25 hours ago gives true.
                noDelay = currentDate.after(calendar.getTime());
            }
            return noDelay;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUpdateAvailable(Context context) {
        boolean updateAvailable = false;
        try {
            // While the one-day window from the last reported update is open, no comparison is
            // made.
            if (!hasNoDelay(context)) {
                return false;
            }

            int versionComparison = 0;
            String storeVersion = getAppstores().getAndroid().getStoreVersion();
            // An empty store version means no update. A null one throws here, is caught, and also
            // ends in false.
            if (storeVersion.isEmpty()) {
                return false;
            }
            String currentVersion = AppUtils.getVersionName(context);
            String[] storeVersionStr = storeVersion.split("\\.");
            String[] currentVersionStr = currentVersion.split("\\.");
            // determine the smallest version string array size, loop through the version number
            // integer arrays from the shortest string array to the longest
            for (int i = 0; i < Math.min(currentVersionStr.length, storeVersionStr.length); i++) {
                // A part that is not a plain integer, such as 2-beta, throws
                // NumberFormatException, which the catch turns into false.
                int current  = Integer.valueOf(currentVersionStr[i]);
                int store = Integer.valueOf(storeVersionStr[i]);
                if (current  < store) {
                    versionComparison = -1;
                    break;
                } else if (current  > store) {
                    versionComparison = 1;
                    break;
                }
            }
            if (versionComparison == 0) {
                // When all shared parts are equal, the shorter version counts as older: current
                // 1.2 against store 1.2.1 gives -1. The same holds for 1.2 against 1.2.0.
                if(currentVersionStr.length != storeVersionStr.length) {
                    versionComparison = (currentVersionStr.length > storeVersionStr.length)?1:-1;
                }
            }
            if (versionComparison < 0) {
                // This uses the same pattern hasNoDelay parses with. Saving the time only when an
                // update is found starts the one-day window, so calls within that day return false
                // even while the update is still pending.
                String currentDateTime = TimeUtils.getCurrentDateTime("yyyy-MM-dd HH:mm:ss");
                saveLastUpdateInfo(context, currentDateTime);
            }

            return versionComparison < 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, and always false.
        return updateAvailable;
    }
}
