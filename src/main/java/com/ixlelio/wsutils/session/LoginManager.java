package com.ixlelio.wsutils.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.login.LoginResultListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;

/**
 * Class that manages login requests
 *
 */
public final class LoginManager {

    /**
     * LOG TAG
     */
    private static final String TAG = "com.ixlelio.wsutils.session.c";

    /**
     * Holds the only instance of the WS LoginManager in this application.
     */
    private static volatile LoginManager mLogin;


    /**
     * Static, so every instance shares the broadcaster set by the first constructor.
     */
    private static LocalBroadcastManager mBroadCaster;
    private SharedPreferences mPrefs;

    /**
     * Loads the external user ID for the given service and code and stores it.
     */
    private static void getExternalUserId(Activity activity, String service, String code) {
        ExternalUserCallback externalUserCallback;
        ArrayMap<String, String> parms = new ArrayMap<>();
        externalUserCallback = new ExternalUserCallback(activity);
        parms.put("service", service);
        parms.put("code", code);
        WSAPI2.getExternalUser(activity, parms, externalUserCallback);
    }


    /**
     * Gets the only spot allowed to deal with WS login stuff
     *
     * @return the only object in the current app space
     */
    public static synchronized LoginManager getInstance(Activity activity) {
        // Double check if the current instance is null.
        if (mLogin == null) {
            // If the current instance is null, synchronize with the current object's class.
            synchronized (LoginManager.class) {
                // Check again if the current instance is null.
                if (mLogin == null) {
                    // Have the current thread build a new instance of the login.
                    mLogin = new LoginManager(activity);
                }
            }
        }
        // Later calls return the first instance and ignore their activity argument.
        return mLogin;
    }


    private LoginManager(Activity activity) {
        // A null activity leaves the broadcaster and preferences unset.
        if (activity != null) {
            mBroadCaster = LocalBroadcastManager.getInstance(activity.getApplicationContext());
            mPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        }
    }


    /**
     * True only if the URL has a "code" query parameter and a last path segment, for example
     * ".../externalOAuth/svc?code=abc" gives service "svc".
     */
    public static Boolean isValidLogginInURL(String url) {

        String code = null;
        String service = null;
        Uri uri = null;

        uri = Uri.parse(url);

        code = uri.getQueryParameter("code");
        // The provider name is taken from the final path segment.
        service = uri.getLastPathSegment();

        if (code != null && service != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the URL is an external OAuth callback it handled; the callback result
     * arrives later for the token path.
     */
    public Boolean isLoggingIn(Activity activity, String url, LoginResultListener callback) {
        String code = null;
        String service = null;
        Uri uri = null;

        // Only URLs containing "/externalOAuth/" are handled; a null url throws here.
        if (url.contains("/externalOAuth/")) {
            WsSession wsSession = WsSession.getInstance(activity);

            uri = Uri.parse(url);
            code = uri.getQueryParameter("code");
            service = uri.getLastPathSegment();

            if (code != null && service != null) {
                // An active session skips the token login and reports success at once, before the
                // external user ID is fetched.
                if (wsSession.isSessionActive()) {
                    // Already logged in: only fetch the external user ID
                    getExternalUserId(activity, service, code);
                    if (callback != null) {
                        callback.onLoggedIn();
                    }
                } else {
                    // Log in with the token
                    wsSession.loginByToken(null, service, code, "code", new TokenLoginCallbackAdapter(this, callback));
                }
                // True means the URL was consumed, whichever branch ran.
                return true;
            }
        }
        return false;
    }

}
