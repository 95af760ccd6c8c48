/*
 * Keeps one process-wide session that holds the client id, secret and endpoint URLs from string
 * resources, and reads the stored token and user through Token and User on each check.
 * startSession either logs in from an external OAuth view intent or runs checkRefresh, which
 * refreshes the WorldShaking token before the external one and ends in onSessionTokenReady. That
 * step clears startSessionRunning and calls the ready listener. Every network call goes through
 * createRequest, which posts form parameters on RequestManager's long-timeout queue. Static flags
 * stop overlapping refreshes; only the reset methods clear them. Login and logout are broadcast
 * locally under the action "ws_session_observer".
 */
package com.ixlelio.wsutils.session;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.RequestManager;
import com.ixlelio.wsutils.MultiCallbackRouter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.base.SessionReadyCallback;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import com.ixlelio.wsutils.AppConstants;

public final class WsSession {

    /**
     * Set by startSession and cleared only in onSessionTokenReady; while it is true, further
     * startSession calls only log.
     */
    public static volatile boolean startSessionRunning = false;
    /**
     * Rate-limit window for refreshWorldShakingTokenRequest: a refresh within this many
     * milliseconds of the previous one, boundary included, is answered with an error instead of a
     * request.
     */
    private static final int MIN_REFRESH_DIFF_MS = 4000;

    /**
     * Lazily created by the synchronized getInstance overloads; volatile so that getSession, which
     * is not synchronized, sees the published instance.
     */
    private static volatile WsSession mSession;
    /**
     * Set when an external refresh is sent; while it is set, refreshExternal releases its callback
     * at once. Only resetExternalRefreshing clears it.
     */
    private static boolean externalIsRefreshing;
    /**
     * Same guard for WorldShaking refreshes in refreshWS; only resetWsRefreshing clears it.
     */
    private static boolean wsIsRefreshing;
    /**
     * Counts the retries handleVolleyError has made after NoConnectionError or TimeoutError, both
     * sharing this counter; only resetNoConnectionTries sets it back to zero.
     */
    private static int numNoConnectionTries;
    private static final String TAG = "com.ixlelio.wsutils.session.d0";

    private String mClientId;
    private String mClientSecret;
    private String mTokenUrl;
    private String mExternalTokenRefreshUrl;
    private String mRegisterUrl;
    private ProgressDialog mProgressDialog;
    /**
     * Time of the last WorldShaking refresh attempt, compared against MIN_REFRESH_DIFF_MS.
     */
    private Date mDate;
    protected Activity mActivity;
    private Application mApplication;
    private LocalBroadcastManager mBroadCaster;
    private User mMe;
    /**
     * Replaced on every getInstance(activity, callback) call, even with null; invoked by
     * onSessionTokenReady and when handleVolleyError stops retrying.
     */
    private ReadyListener mSessionTokensReadyCallback;

    /**
     * Creates the session only when none exists and WSWorldShaking.sharedInstance is set;
     * otherwise it may return null.
     */
    public static synchronized WsSession getInstance() {
        if (mSession == null && WSWorldShaking.sharedInstance != null) {
            mSession = new WsSession(WSWorldShaking.sharedInstance);
        }

        return mSession;
    }

    /**
     * An existing session is kept, but mActivity is rebound to the caller so that toasts, the
     * progress dialog and the login screen use the current activity.
     */
    public static synchronized WsSession getInstance(Activity activity) {
        if(mSession == null) {
            Logger.d(TAG, "mSession is null, so creating new session 2.");
            mSession = new WsSession(activity);
            mSession.toast("New Session created, old was null (2)", true);
        } else {
            mSession.mActivity = activity;
        }

        return mSession;
    }

    public static synchronized WsSession getInstance(Activity activity, ReadyListener callback) {
        if(mSession == null) {
            Logger.d(TAG, "mSession is null, so creating new session 1.");
            mSession = new WsSession(activity);
            mSession.toast("New Session created, old was null (1)", true);
        } else {
            mSession.mActivity = activity;
        }

        // Set after the null check, so it replaces the listener of a reused session as well.
        mSession.mSessionTokensReadyCallback = callback;

        // Loads the stored user into mMe; an exception is only printed and leaves mMe as it was.
        try {
            mSession.setUser(User.getUser(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mSession;
    }

    /**
     * The client id and secret come only from the activity, while the URLs are read through
     * mApplication.
     */
    private WsSession(Activity activity) {
        if(activity != null) {
            mActivity = activity;
            mApplication = activity.getApplication();
            mBroadCaster = LocalBroadcastManager.getInstance(mActivity.getApplicationContext());
            mClientId = activity.getString(StringResources.client_id);
            mClientSecret = activity.getString(StringResources.client_secret);
        }

        mTokenUrl = mApplication.getString(StringResources.token_url);
        mExternalTokenRefreshUrl = mApplication.getString(StringResources.external_oauth_refresh_url);
        mRegisterUrl = mApplication.getString(StringResources.register_url);
    }

    /**
     * True only for ACTION_VIEW intents whose data string contains "/externalOAuth/"; for example,
     * a VIEW intent with data ending "/externalOAuth/svc?code=x" gives true, and any intent
     * without an action gives false.
     */
    public static Boolean checkIfExternalLoginIntent(Intent intent) {
        Boolean isExternal = false;
        if(intent.getAction() != null) {
            String action = intent.getAction();
            String data   = intent.getDataString();

            if (Intent.ACTION_VIEW.equals(action)) {
                if(data.contains("/externalOAuth/")) {
                    isExternal = true;
                }
            }
        }

        return isExternal;
    }

    /**
     * Returns the singleton without creating it, so it is null until a getInstance overload has
     * succeeded.
     */
    public static WsSession getSession() {
        return mSession;
    }

    private static void deliverSuccess(ResponseCallback cb, String response) {
        cb.onSuccess(response);
    }

    /**
     * notify the success
     */
    public static void notifySuccess(ResponseCallback cb, String response) {
        deliverSuccess(cb, response);
    }

    /**
     * Posts the params to the url and passes the result on to the callback.
     */
    private void createRequest(List<NameValuePair> params, String url, ResponseCallback callback) {
        MultiCallbackRouter router = new MultiCallbackRouter(callback, 6);
        ParamsRequest request = new ParamsRequest(
                this,
                mActivity,
                Request.Method.POST,
                url,
                router,
                new ErrorForwardListener(this, callback),
                params
        );

        if (mApplication != null) {
            RequestManager.getInstance(mApplication).addWithLongTimeoutToRequestQueue(request);
        }
    }


    /**
     * Fetch Access Token from Context
     * @return access token or null
     */
    public static String getAccessToken(Context context) {
        if(context != null) {
            Token token = Token.readToken(context);

            if (token != null) {
                return token.getAccess_token();
            }
        }

        return null;
    }

    /**
     * Fetch Access Token from Active session
     * @return access token or null
     */
    public String getAccessToken() {
        if (mSession != null && isSessionActive()) {
            Token token = getToken();

            if (token != null) {
                return token.getAccess_token();
            }
        }

        return null;
    }

    /**
     * Logged in means a stored user exists; the token may be expired or missing.
     */
    public boolean isLoggedIn() {
        boolean result = false;

        if(mApplication != null) {
            if(User.getUser(mApplication) != null) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isLoggedIn(Context activity) {
        boolean result = false;

        if(activity != null) {
            if(User.getUser(activity) != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * When login requires external auth, both tokens must be present and unexpired; for example, a
     * valid WorldShaking token with an expired external token gives false. Without that setting
     * only the WorldShaking token counts.
     */
    public boolean isSessionActive() {
        Token token = getToken();

        if (token != null) {
            if(LocalSettings.getInstance().loginRequiresExternalAuth()) {
                Token et = token.getExternalToken();
                if (et == null || et.isExpired()) {
                    return false;
                }
            }

            return !token.isExpired();
        }

        return false;
    }

    /**
     * Checks only the stored WorldShaking token and never the external one, whatever the
     * external-auth setting.
     */
    public static boolean isSessionActive(Context context) {
        if (context != null) {
            Token token = Token.readToken(context);
            if (token != null && !token.isExpired()) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSessionActive(Token token) {
        return token != null && !token.isExpired();
    }

    /**
     * Checks whether the session is active, refreshing the token first if needed.
     */
    public void isSessionActiveAndWorldShakingTokenRefreshed(SessionStateListener callback) {
        if (mApplication != null) {
            if (AppUtils.isNetworkAvailable(mApplication)) {
                if (isSessionActive()) {
                    if (callback != null) {
                        callback.isActive();
                    }
                } else if (getToken() != null) {
                    refreshWorldShakingTokenRequest(new ActiveCheckListener(this, callback));
                } else if (callback != null) {
                    callback.isNotActive();
                }
            } else {
                toast(mApplication.getString(StringResources.no_connection), true);
                if (callback != null) {
                    callback.noConnection();
                }
            }
        }
    }

    /**
     * Notifies observers that the session is active.
     */
    private void onSessionBecameActive() {
        if(isSessionActive() && mBroadCaster != null) {
            Intent intent = new Intent("ws_session_observer");
            intent.putExtra("session_action", AppConstants.ACTION_LOGGED_IN);
            mBroadCaster.sendBroadcast(intent);
        }
    }

    /**
     * notifying whoever waits for session token to be ready
     */
    private void onSessionTokenReady() {
        Logger.d(TAG, "startSessionRunning setting to false");
        startSessionRunning = false;

        if(mSession != null && mSession.mSessionTokensReadyCallback != null) {
            mSession.mSessionTokensReadyCallback.ready();
        }
    }

    /**
     * Logs a user in if needed.
     */
    public void refreshOrLoginOrCallback(Context context, SessionCallback callback) {
        if (mSession != null && mSession.tokenRefreshNeeded()) {
            refreshTokens(new SessionGuardCallback(this, callback));
        } else {
            if (!mSession.isSessionActive()) {
                if (mActivity != null) {
                    WSLoginActivity.launch(mActivity, new LoginCallbackAdapter(this, callback));
                }
            } else {
                callback.ready();
            }
        }
    }

    public void startSession() {
        if(!startSessionRunning) {
            Logger.d(TAG, "startSessionRunning setting to true");
            startSessionRunning = true;

            // An external OAuth view intent takes priority over checking the stored tokens.
            if (mActivity != null && WsSession.checkIfExternalLoginIntent(mActivity.getIntent())) {
                loginByExternalOAuthToken(mActivity.getIntent(), new SessionRestartCallback(this));
            } else {
                checkRefresh(false);
            }
        } else {
            Logger.d(TAG, "startSessionRunning == true!");
        }
    }

    /**
     * Logs user in by the code that is passed in with the intent.
     */
    private void loginByExternalOAuthToken(Intent intent, SessionCallback callback) {
        String code     = null;
        String type     = null;
        Uri dataUri     = null;

        if(intent.getAction() != null) {
            String action = intent.getAction();

            String data   = intent.getDataString();

            if (Intent.ACTION_VIEW.equals(action)) {
                // The code comes from the "code" query parameter and the service type from the
                // last path segment. If either one is missing, nothing is sent and the stored
                // tokens are checked instead.
                if(data.contains("/externalOAuth/") && mSession != null) {
                    dataUri = Uri.parse(data);
                    // For data ending "/externalOAuth/svc?code=abc", code becomes "abc" and type
                    // becomes "svc".
                    code    = dataUri.getQueryParameter("code");
                    type    = dataUri.getLastPathSegment();
                    if(code != null && type != null) {
                        mSession.loginByToken(mActivity, type, code, "code", callback);
                    } else {
                        checkRefresh(false);
                    }
                }
            }
        }
    }

    /**
     * The slug is the name of the parameter that carries the code, so the caller picks the field
     * the server reads. The dialog stored in mProgressDialog stays reachable through
     * getProgressDialog, and the response goes to LoginCallback.
     */
    public void loginByToken(Activity activity, String type, String code, String slug, SessionCallback callback) {
        Logger.d(TAG, "Generate Token from token");

        String REQUEST_URL = "https://login.api.example/oauth/registerByExternalOAuth/?" + "response_type=token" + "&client_id=" + mClientId;

        // The capacity is only an initial size; the list grows to hold every parameter added
        // below.
        List <NameValuePair> params = new ArrayList <NameValuePair>(2);

        params.add(new BasicNameValuePair("client_id", mClientId));
        params.add(new BasicNameValuePair(slug, code));
        params.add(new BasicNameValuePair("service", type));
        params.add(new BasicNameValuePair("terms", "1"));

        addVirtualUserKey(params);
        if(activity != null) {
            String loading = activity.getString(StringResources.login_user);

            mProgressDialog = ProgressDialog.show(activity, null, loading, true);
        }

        createRequest(params, REQUEST_URL, new LoginCallback(this, callback));
    }

    /**
     * Returns the progress dialog of the session
     */
    public static ProgressDialog getProgressDialog(WsSession session) {
        return session.mProgressDialog;
    }

    /**
     * Supplies the URL to call to get a new set of Auth Tokens.
     */
    public void refreshTokenRequest(){
        try{
            List <NameValuePair> params = new ArrayList <NameValuePair>(2);
            params.add(new BasicNameValuePair("refresh_token", getToken().getRefresh_token()));
            params.add(new BasicNameValuePair("grant_type", "refresh_token"));
            params.add(new BasicNameValuePair("client_id", mClientId));

            createRequest(params, mTokenUrl, new SessionClearCallback(this));
        } catch(Exception e) {
            e.printStackTrace();
            Logger.i("CREATE REFRESH TOKEN CALL ERROR: " );
            clearSession();
        }
    }


    /**
     * Refreshes the WorldShaking token with its refresh token
     */
    public void refreshWorldShakingTokenRequest(ResponseCallback callback){
        Calendar now      = Calendar.getInstance();
        long     nowTime  = now.getTimeInMillis();
        boolean  is_valid = false;



        /* allow at most one refresh call every MIN_REFRESH_DIFF_MS
         */
        if (mDate != null) {
            if((nowTime - mDate.getTime()) <= MIN_REFRESH_DIFF_MS) {
                is_valid = true;
                if(callback != null) {
                    callback.onError(new VolleyError());
                }
            }
        }

        if(!is_valid) {
            Logger.i(TAG, "REFRESH");
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("refresh_token", getToken().getRefresh_token()));
                params.add(new BasicNameValuePair("grant_type", "refresh_token"));
                params.add(new BasicNameValuePair("client_id", mClientId));
                params.add(new BasicNameValuePair("client_secret", mClientSecret));

                createRequest(params, mTokenUrl, new ExternalTokenCallback(this, callback));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("CREATE REFRESH TOKEN CALL ERROR: ");
                clearSession();
            }

            // Recorded after the try, so an attempt that failed and cleared the session also
            // starts a new window.
            mDate = Calendar.getInstance().getTime();
        }
        Logger.i(TAG, "WAITING ....");
    }


    /**
     * Supplies the URL to refresh an OAuth External Auth Token from client side.
     */
    private void refreshExternalTokenRequest(ResponseCallback callback){
        try{
           Token token = getToken();
            // Nothing is sent when there is no external refresh token. In that case the callback
            // gets an empty VolleyError instead.
            if (token != null && token.getExternalToken() != null && token.getExternalToken().getRefresh_token() != null) {
                List<NameValuePair> params = new ArrayList<NameValuePair>(2);
                params.add(new BasicNameValuePair("refresh_token", token.getExternalToken().getRefresh_token()));
                params.add(new BasicNameValuePair("provider", token.getExternalToken().getProvider()));
                params.add(new BasicNameValuePair("client_id", mClientId));

                createRequest(params, mExternalTokenRefreshUrl, new ExternalTokenRefreshCallback(this, callback));
            } else if (callback != null) {
                callback.onError(new VolleyError());
            }
        } catch(Exception e) {
            e.printStackTrace();
            Logger.i("CREATE REFRESH TOKEN CALL ERROR: ");
            clearSession();
        }
    }

    public static User getMe(WsSession session) {
        return session.mMe;
    }

    public User getUser() {

        return mMe;
    }

    public static void setMe(WsSession session, User user) {
        session.mMe = user;
    }

    /**
     * Reads storage on every call with no caching, so each check in this class sees the latest
     * written token.
     */
    public Token getToken() {
        return Token.readToken(mApplication);
    }

    /**
     * Token, user and cached API data are deleted before the logged-out broadcast. An exception at
     * any step skips the remaining steps and is only printed.
     */
    public void clearSession(){
        try {
            Token.deleteToken(mApplication);
            User.deleteUser(mApplication);

            deleteRestrictedAPIFallbacks();

            if(mBroadCaster != null) {
                Intent killSessionIntent = new Intent("ws_session_observer");
                killSessionIntent.putExtra("session_action", AppConstants.ACTION_LOGGED_OUT);
                mBroadCaster.sendBroadcast(killSessionIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * deletes responses of the api that are stored as fallback
     */
    private void deleteRestrictedAPIFallbacks() {
        if(mApplication != null) {
            if(AppUtils.isNetworkAvailable(mApplication)) {
                SharedPreferences preferences = mApplication.getSharedPreferences(
                        mApplication.getPackageName(), Context.MODE_PRIVATE);

                if(preferences != null) {
                    Map<String, ?> allEntries = preferences.getAll();

                    String key;

                    for(Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        key = entry.getKey();

                        if(key != null) {
                            switch (key) {
                                case "api_data_channel":
                                case "api_data_boards":
                                case "api_data_vouchers_list": {
                                    preferences.edit().remove(key).apply();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * generates the oauth token that is used to query
     */
    public void generateTokenFromREST(JSONObject response) {
        Logger.d(TAG, "generateTokenFromREST");

        try {
            Logger.i("TokenREST Response received");
        } catch(Exception e) {
            e.printStackTrace();
        }

        /* Takes the response and generates a new token */
        try {
            Token token = new Token("worldshaking", response);
            Logger.d("Session: GeneratingTokenFromRest: token != null");
            Logger.i("WorldShaking TOKEN generated");

            Token existingToken = this.getToken();

            if (existingToken != null) {
                if (existingToken.getExternalToken() != null) {
                    token.setExternalToken(existingToken.getExternalToken());
                }
            }

            Token.writeToken(mApplication, token);

        } catch (Exception e) {
            e.printStackTrace();
            toast("Could not log in, sorry!", false);
        }
    }

    /**
     * return the External Token based on the worldshaking token
     */
    public Token getExternalToken() {
        Token ws_token = getToken();
        if (ws_token != null) {
            return ws_token.getExternalToken();
        }

        return null;
    }

    public void setUser(User usr){
        mMe = usr;
    }

    /**
     * Refetch current user
     */
    public void reloadUser(final UserLoadListener callback){
        ArrayMap params = new ArrayMap();
        params.put("return_posts", "false");

        if(isSessionActive()) {
            User.reloadUser(mActivity, params, new UserLoadCallback(this, callback));
        }
    }

    /**
     * Determines if a token needs a refresh based on the expiration date that is contained.
     */
    public boolean tokenRefreshNeeded() {
        Token token = getToken();
        Boolean isWorldShakingOk = true;
        Boolean isExternalOk     = true;

        if (token != null) {
            if (token.isExpired()) {
                isWorldShakingOk = false;
            } else {
                toast("WS Token NOT expired!", true);
            }

            Token externalToken = token.getExternalToken();

            if (externalToken != null) {
                if (externalToken.isExpired()) {
                    isExternalOk = false;
                } else {
                    toast("External Token NOT expired!", true);
                }
            }
        }

        if(!isWorldShakingOk || !isExternalOk) {
            return true;
        } else {
            return false;
        }
    }

    public static Application getApplication(WsSession session) {
        return session.mApplication;
    }

    public static void forwardRefreshExternal(WsSession session, SessionCallback callback) {
        session.refreshExternal(callback);
    }

    /**
     * The WorldShaking token is refreshed before the external one. TokenExpiryCallback gets the
     * old token, so the external check can follow the WS refresh. With no session or no token, the
     * callback is released at once.
     */
    private void refreshTokens(SessionCallback callback) {
        if (mSession != null) {
            Token token = mSession.getToken();

            if (token != null) {
                if (token.isExpired()) {
                    // The old token goes along so that the callback can check the external token
                    // after the WorldShaking refresh.
                    refreshWS(new TokenExpiryCallback(this, token, callback));
                } else {
                    if (token.getExternalToken() != null) {
                        if (token.getExternalToken().isExpired()) {
                            // Only the external token is expired here, so the WorldShaking refresh
                            // is skipped.
                            refreshExternal(callback);
                        } else {
                            callback.ready();
                        }
                    } else {
                        callback.ready();
                    }
                }
            } else {
                callback.ready();
            }
        } else {
            callback.ready();
        }
    }

    /**
     * While an external refresh is in flight, a second caller is released at once instead of
     * waiting for its result.
     */
    private void refreshExternal(SessionCallback callback) {
        if(!externalIsRefreshing) {
            externalIsRefreshing = true;

            refreshExternalTokenRequest(new SessionClearCallback2(this, callback));
        } else {
            callback.ready();
        }
    }

    /**
     * Same guard for WorldShaking refreshes, and a second caller is released at once in the same
     * way.
     */
    private void refreshWS(SessionCallback callback) {
        if(!wsIsRefreshing) {
            wsIsRefreshing = true;

            refreshWorldShakingTokenRequest(new SessionEndCallback(this, callback));
        } else {
            callback.ready();
        }
    }

    public static void resetExternalRefreshing() {
        externalIsRefreshing = false;
    }

    public static void resetWsRefreshing() {
        wsIsRefreshing = false;
    }

    public static Boolean isRefreshing() {
        return wsIsRefreshing || externalIsRefreshing;
    }

    public static void forwardVolleyError(WsSession session, VolleyError error) {
        session.handleVolleyError(error);
    }

    /**
     * Example: the first three NoConnectionError or TimeoutError responses each rerun checkRefresh
     * and raise the counter. A fourth one falls to the last branch, which only releases the ready
     * listener. Any other error releases the listener and then clears the session.
     */
    private void handleVolleyError(VolleyError error) {
        if(error instanceof NoConnectionError && numNoConnectionTries < 3) {
            toast("Session Volley NoConnectionError: " + error.getMessage(), true);
            checkRefresh(true);
            ++numNoConnectionTries;
        } else if(error instanceof TimeoutError && numNoConnectionTries < 3) {
            toast("Session Volley TimeoutError: " + error.getMessage(), true);
            checkRefresh(true);
            ++numNoConnectionTries;
        } else if(!(error instanceof TimeoutError) && !(error instanceof NoConnectionError)) {
            toast("Session Volley Error: " + error.getMessage(), true);

            if(mSessionTokensReadyCallback != null) {
                mSessionTokensReadyCallback.ready();
            }

            clearSession();
        } else {
            toast("Session Volley Error (do nothing): " + error.getMessage(), true);

            if(mSessionTokensReadyCallback != null) {
                mSessionTokensReadyCallback.ready();
            }
        }
    }

    public static void resetNoConnectionTries() {
        numNoConnectionTries = 0;
    }

    /**
     * Either refreshes under SessionStartCallback or, with nothing to refresh, ends the startup at
     * once through onSessionTokenReady.
     */
    public void checkRefresh(Boolean toss) {
        if (mSession != null && mSession.tokenRefreshNeeded()) {
            Logger.d(TAG, "Token needs refresh.");

            refreshTokens(new SessionStartCallback(this));
        } else {
            Logger.d(TAG, "Token still valid, no refresh needed.");
            onSessionTokenReady();
        }
    }

    /**
     * Always uses the long duration and the current mActivity; the show flag is passed on to
     * ToastUtils as is.
     */
    private void toast(String message, Boolean show) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_LONG, show);
    }

    @Override
    public String toString() {
        return "Session{" +
                "mClientId='" + mClientId + '\'' +
                ", mClientSecret='" + mClientSecret + '\'' +
                '}';
    }

    public static String getTag() {
        return TAG;
    }

    public static void forwardSessionTokenReady(WsSession session) {
        session.onSessionTokenReady();
    }

    public static void forwardSessionBecameActive(WsSession session) {
        session.onSessionBecameActive();
    }

    public static void forwardToast(WsSession session, String message, Boolean show) {
        session.toast(message, show);
    }

    /**
     * Registers a user with the system
     */
    public void registerUser(final ProgressDialog pd, ArrayMap params) {
        Logger.d(TAG, "Generate Token from registering user");
        String REQUEST_URL = mRegisterUrl + "?response_type=token&client_id=" + mClientId;

        List <NameValuePair> nvps = new ArrayList <NameValuePair>(2);

        nvps.add(new BasicNameValuePair("client_id", mClientId));
        nvps.add(new BasicNameValuePair("client_secret", mClientSecret));
        nvps.add(new BasicNameValuePair("screenname", (String) params.getOrDefault("screenname", null)));
        nvps.add(new BasicNameValuePair("password", (String) params.getOrDefault("password", null)));
        nvps.add(new BasicNameValuePair("username", (String) params.getOrDefault("username", null)));
        nvps.add(new BasicNameValuePair("terms", "1"));

        Object firstname = params.getOrDefault("firstname", null);

        if(firstname != null) {
            nvps.add(new BasicNameValuePair("firstname", (String) params.getOrDefault("firstname", null)));
        }

        Object lastname = params.getOrDefault("lastname", null);

        if(lastname != null) {
            nvps.add(new BasicNameValuePair("lastname", (String) params.getOrDefault("lastname", null)));
        }

        Object gender = params.getOrDefault("gender", null);

        if(gender != null) {
            nvps.add(new BasicNameValuePair("gender", (String) params.getOrDefault("gender", null)));
        }

        Object phonenumber = params.getOrDefault("phonenumber", null);

        if(phonenumber != null) {
            nvps.add(new BasicNameValuePair("phonenumber", (String) params.getOrDefault("phonenumber", null)));
        }

        addVirtualUserKey(nvps);
        createRequest(nvps, REQUEST_URL, new SignUpCallback(this, pd));
    }

    /**
     * Logs a user in with the system
     */
    public void loginUser(ProgressDialog pd, String username, String password) {
        Logger.d(TAG, "Generate Token from user credentials");
        String REQUEST_URL = mTokenUrl + "?response_type=token";

        List <NameValuePair> nvps = new ArrayList <NameValuePair>(2);

        nvps.add(new BasicNameValuePair("password", password));
        nvps.add(new BasicNameValuePair("username", username));
        nvps.add(new BasicNameValuePair("grant_type", "password"));
        nvps.add(new BasicNameValuePair("client_id", mClientId));
        nvps.add(new BasicNameValuePair("terms", "1"));

        addVirtualUserKey(nvps);
        createRequest(nvps, REQUEST_URL, new TokenRequestCallback(this, pd));
    }

    /**
     * Adds the stored virtual user key only when one is set to a non-empty value; failures reading
     * preferences are printed and the parameters are sent without it.
     */
    private void addVirtualUserKey(List<NameValuePair> params) {
        if(mApplication != null) {
            try {
                SharedPreferences preferences = mApplication.getSharedPreferences(
                        mApplication.getPackageName(), Context.MODE_PRIVATE);

                if(preferences != null) {
                    String vuk = preferences.getString("virtual_user_key", "");

                    if(!vuk.isEmpty()) {
                        params.add(new BasicNameValuePair("virtual_user_key", vuk));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the profile section.
     */
    public void showProfile( final boolean showMessages) {
        try {
            if(mActivity != null) {
                getInstance(mActivity).refreshOrLoginOrCallback(mActivity, new ProfileLaunchCallback(this, showMessages));
            }
        } catch (Exception e) {

        }
    }
}
