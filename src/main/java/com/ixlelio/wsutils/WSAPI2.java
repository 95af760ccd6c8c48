/*
 * Builds and sends the app's HTTP calls through Volley and turns JSON replies into model objects
 * with a Gson that registers WSObjectAdapterFactory. Most endpoint methods start from a host and
 * path ending in "?", append the caller's query parameters plus app, device, locale and location
 * data through addOptions, and pass the URL through addSession. They then hand the URL, with an
 * optional form body, to the GET, POST, PUT or DELETE helpers, which end in createGENERICRequest
 * or, for GETs with a cache key, createCachedGETRequest. Results and failures reach the caller
 * through a VolleyCallback: network replies arrive later through the RequestManager queue, while a
 * stored copy may be delivered before the method returns. Several reads keep the last reply in
 * SharedPreferences, either the shared mPrefs or the default preferences from AppUtils, and fall
 * back to that copy when the request or parsing fails.
 */
package com.ixlelio.wsutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.LocationKeys;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.network.ProgressListener;
import com.ixlelio.gntutils.network.RequestManager;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.network.AuthMultipartRequest;
import com.ixlelio.wsutils.network.AuthStringRequest;
import com.ixlelio.wsutils.objects.AdditionalContent;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.CacheableData;
import com.ixlelio.wsutils.objects.Categories;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Channels;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;
import com.ixlelio.wsutils.objects.ContentsPoints;
import com.ixlelio.wsutils.objects.ExternalUser;
import com.ixlelio.wsutils.objects.InfoView;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Invitation;
import com.ixlelio.wsutils.objects.Invitations;
import com.ixlelio.wsutils.objects.Messages;
import com.ixlelio.wsutils.objects.MessageReplies;
import com.ixlelio.wsutils.objects.PageContents;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.QuizResponse;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.objects.Vouchers;
import com.ixlelio.wsutils.objects.WSGeofences;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import challenges.CheckinChallenge;

/**
 * All members except writeServerResponseToCache are static, so callers use the class without
 * creating an instance. Apart from the constants and mPrefs it keeps no state of its own; session
 * tokens, the current location and the request queue come from WsSession, LocationHelper and
 * RequestManager.
 */
public final class WSAPI2 {
    /**
     * Log tag for the debug and info lines written while URLs are built and replies arrive; getTag
     * exposes it to other classes.
     */
    static final String TAG = WSAPI2.class.getName();
    /**
     * Host for most read and write endpoints. Each endpoint method concatenates its path directly
     * onto this string, so whatever separator the path carries is used exactly as written.
     */
    private static final String BASE_URL_2 = "https://api.example/";
    /**
     * Host for the read endpoints: additional content, getContent2, categories, contents by
     * category or categories, geofences and page contents.
     */
    private static final String BASE_URL_PULL = "https://read.api.example/";
    /**
     * Host used only by getSettings and getSettingsOnly to fetch the app settings document for the
     * current app id.
     */
    private static final String BASE_URL_PULL_DIRECT = "https://origin.api.example/";
    /**
     * Host that receives statistics uploads from storeStastics.
     */
    private static final String BASE_URL_STATISTICS = "https://stats.api.example/";
    /**
     * Prefix for the purge endpoint; purge appends "purge/" and the app id to it.
     */
    private static final String BASE_PURGE_URL = "https://read.api.example/app/settings/";
    /**
     * Prefix of the public share link; getShareAppLink appends the app id read from App.readAppID.
     */
    private static final String SHARE_URL = "https://share.example/";
    /**
     * A static final copy of WSWorldShaking.mPrefs taken when this class is initialised. If that
     * field is null at that moment it stays null here, and the cached GET path, the fingerprint
     * helpers and loadFromDisk then skip or fail their preference work.
     */
    private static final SharedPreferences mPrefs = WSWorldShaking.mPrefs;


    /**
     * DELETE whose ParamsRequest gets null instead of a map, so no form parameters go with it;
     * used by deletePoints.
     */
    private static <T> void createDELETERequest(Context context, String strURL, Class<T> c, final VolleyCallback callback) {
        createGENERICRequest(context, Request.Method.DELETE, strURL, null, c, callback);
    }

    /**
     * DELETE that also carries form parameters in the request, used where the server expects the
     * selection both in the query and in the body.
     */
    private static <T> void createDELETERequest(Context context, String strURL, ArrayMap<String, String> params, Class<T> c, final VolleyCallback callback) {
        createGENERICRequest(context, Request.Method.DELETE, strURL, params, c, callback);
    }

    /**
     * Registers a sub-app under the wizards path. The caller's params only shape the query string;
     * the POST body is a new map holding the display name and this app's id from resources, and
     * the reply is delivered as the raw String.
     */
    public static void addApp(Context context, final String subapp_id, String display_name, ArrayMap<String, String> params, VolleyCallback callback) {
        if (context != null) {
            String strURL = BASE_URL_2 + "/wizards/" + subapp_id + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            // Reassigning the local reference leaves the caller's map, which was already written
            // into the query, untouched.
            params = new ArrayMap<>();

            params.put("display_name", display_name);
            params.put("main_app_id", context.getString(StringResources.app_id));

            createPOSTRequest(context, strURL, params, String.class, callback);
        }
    }

    /**
     * Appends version code, version name, SDK level, the fixed OS name "AND", app id, sub-app id,
     * default locale, configuration language and the last known latitude and longitude, each
     * followed by "&", so the result always ends with "&". Values are not URL-encoded. Example:
     * "…/me?" becomes "…/me?version=12&app_version=1.2&os_version=33&os_name=AND&…&". If any
     * lookup throws, the URL built up to that step is returned, because strURL is reassigned one
     * parameter at a time.
     */
    private static String addBaseOptions(Context context, String strURL) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            strURL = strURL + "version=" + pInfo.versionCode + "&";
            strURL = strURL + "app_version=" + pInfo.versionName + "&";
            strURL = strURL + "os_version=" + Build.VERSION.SDK_INT + "&";
            strURL = strURL + "os_name=" + "AND" + "&";

            // The app id comes from string resources, while subapp_id comes from App.readAppID, so
            // the two can differ when a sub-app is active.
            strURL = strURL + "app_id=" + context.getString(StringResources.app_id) + "&";

            //Subapp ID handling
            strURL = strURL + "subapp_id=" + App.readAppID(context) + "&";

            strURL = strURL + "locale=" + Locale.getDefault().toString() + "&";
            strURL = strURL + "language=" + context.getResources().getConfiguration().locale.getLanguage() + "&";

            // LocationHelper.LAT and LONG are read at call time, so every request carries whatever
            // position was stored last, even if that fix is old.
            strURL = strURL + LocationKeys.KEY_LAT + "=" + LocationHelper.LAT + "&";
            strURL = strURL + LocationKeys.KEY_LONG + "=" + LocationHelper.LONG + "&";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strURL;
    }

    /**
     * Adds the external token from the current WsSession as the form field
     * "External-Authorization" when both the session token and its external token exist. The same
     * map instance is changed and returned, and any exception while reading the session leaves the
     * map as it was.
     */
    private static ArrayMap<String, String> addExternalTokenAsParameter(ArrayMap<String, String> params) {
        try {
            Token token = WsSession.getInstance().getToken();
            if (token != null) {
                Token externalToken = token.getExternalToken();
                if (externalToken != null) {
                    params.put("External-Authorization", externalToken.getAccess_token());
                }
            }
        } catch (Exception ex) {
        }
        return params;
    }

    /**
     * Caller params are appended before the base options, so a caller key that matches a base key
     * appears twice in the query. Keys and values are URL-encoded here; a null value is sent as "null".
     */
    private static String addOptions(Context context, String strURL, ArrayMap<String, String> params) {
        // params must be non-null, because a null map throws when its entries are read. Uri.encode
        // turns a space into "%20", so {"q": "a b"} on "…/x?" gives "…/x?q=a%20b&" before the base
        // options follow.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            strURL += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&";
        }

        strURL = addBaseOptions(context, strURL);

        return strURL;
    }

    /**
     * Unlike addOptions this uses URLEncoder, which turns a space into "+", and it then drops the
     * last character. Example: "…&" plus {"subscriptionkey": "k1"} gives "…&subscriptionkey=k1".
     * With an empty map the removed character is the input's own trailing "&". A null value makes
     * URLEncoder throw a NullPointerException, which is not caught by the
     * UnsupportedEncodingException handler.
     */
    private static String addParamsToUrl(String strURL, ArrayMap<String, String> params) {
        try {
            for (String key : params.keySet()) {

                strURL += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.getOrDefault(key, null), "UTF-8") + "&";
            }

            //Remove the trailing separator
            strURL = strURL.substring(0, strURL.length() - 1);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strURL;
    }

    /**
     * Returns the URL unchanged; no session or token data is added to the query string here.
     */
    private static String addSession(String strURL) {
        return strURL;
    }

    /**
     * Forwards a failed multipart upload to the ThrowableCallback; a null callback or a null error
     * delivers nothing.
     */
    public static void postImageMessageError(ThrowableCallback throwableCallback, VolleyError throwable) {
        if (throwableCallback != null) {
            if (throwable != null) {
                throwableCallback.onError(throwable);
            }
        }
    }

    /**
     * Delivers a finished non-cached request. When the target class accepts a String, as String,
     * CharSequence or Object do, the raw body is passed on; otherwise Gson with the adapter
     * factory parses it, and an empty body parses to null, which is delivered as a success. A
     * parse error or an exception thrown by the callback is only printed, so the caller then
     * receives neither success nor error.
     */
    public static void handleGenericResponse(final VolleyCallback callback, final Class T, final String responseString) {

        Logger.debug(TAG, responseString);

        if (callback != null) {

            try {
                // isInstance("") is the test for "caller wants text": it is true for String and
                // every type String implements or extends.
                if (T.isInstance(""))
                    callback.onSuccess(responseString);
                else {

                    GsonBuilder builder = new GsonBuilder();

                    builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                    Gson gson = builder.create();

                    callback.onSuccess(gson.fromJson(responseString, T));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Sends a quiz answer. The caller's params go into the query, while the body carries only the
     * answer and content id; the reply is parsed into QuizResponse.
     */
    public static void checkQuizAnswer(Context context, String content_id, String answer, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "contents/handlers/ContentQuiz/answer?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }


            params = new ArrayMap<>();
            params.put("answer", answer);
            params.put("content_id", content_id);

            createPOSTRequest(context, strURL, params, QuizResponse.class, callback);
        }

    }

    /**
     * Posts a check-in for a challenge. The body is built before the context check, so content
     * must be non-null even when context is null. The query holds only the base options, and the
     * body carries the content id plus the external token when a session has one.
     */
    public static void checkinChallengeCheckin(Context context, Content content, final VolleyCallback callback) {


        ArrayMap<String, String> reqparams = new ArrayMap<>();
        reqparams.put("id", content.getId());

        reqparams = addExternalTokenAsParameter(reqparams);

        if (context != null) {

            String strURL = BASE_URL_2 + "challenges/checkin?";

            strURL = addOptions(context, strURL, new ArrayMap<>());

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createPOSTRequest(context, strURL, reqparams, CheckinChallenge.class, callback);
        }

    }

    /**
     * Sets a message's status with a PUT whose form body is empty; the message id goes into the
     * path and the caller's params into the query.
     */
    public static void closeMessage(Context context, String message_id, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "message/status/" + message_id + "?";


            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createPUTRequest(context, strURL, new ArrayMap<>(), String.class, callback);
        }

    }

    /**
     * Compresses the bitmap to PNG, which is lossless so the quality value 100 has no effect, and
     * returns it as Base64. Base64.DEFAULT wraps the output with line breaks, so the string is
     * multi-line for large images.
     */
    public static String convertToBase64(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);

    }

    /**
     * GET with a stored copy under strKey. If the preferences hold that key, the stored JSON is
     * parsed and delivered at once, on the calling thread, and its fingerprint is sent to the
     * server as the "fingerprint" parameter. When the reply arrives, a String target is delivered
     * only if nothing was stored; other targets are parsed, their raw text is stored, and they are
     * delivered when nothing was stored before or when the new fingerprint differs from the one
     * sent. Example: stored "abc" and server "abd" give two onSuccess calls; an unchanged "abc"
     * gives only the first.
     */
    public static <T> void createCachedGETRequest(final Context context, String strURL, final Class<T> T, final VolleyCallback callback, final String strKey) {
        Logger.debug(TAG, strURL);

        final SharedPreferences prefs = mPrefs;


        // Set only after the stored copy parsed and was delivered; it decides later whether the
        // fresh reply is delivered and whether errors are reported.
        boolean bCachedResponseExists = false;
        T cachedEntry = null;

        // Stays empty when nothing is stored or the stored type is not CacheableData, so the
        // server then receives an empty fingerprint.
        String fingerprint = "";

        if (prefs != null) {
            if (prefs.contains(strKey)) {

                try {

                    String cachedResponseString = prefs.getString(strKey, "");

                    GsonBuilder builder = new GsonBuilder();

                    builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                    Gson gson = builder.create();

                    cachedEntry = gson.fromJson(cachedResponseString, T);

                    // Only CacheableData types carry a fingerprint; for other types a stored copy
                    // means the fresh reply is stored for next time but never delivered by this
                    // request.
                    if (cachedEntry instanceof CacheableData) {

                        CacheableData cachedData = (CacheableData) cachedEntry;

                        fingerprint = cachedData.getFingerprint();
                    }

                    bCachedResponseExists = true;

                    callback.onSuccess(cachedEntry);
                } catch (Exception ex) {
                    Logger.error("createCachedGETRequest", ex);

                    // A stored entry that fails to parse counts as absent, so the fresh reply and
                    // any network error will reach the caller.
                    bCachedResponseExists = false;
                }

            }
        }


        final String fingerprintDefault = fingerprint;

        String fullURL = strURL + "&fingerprint=" + fingerprintDefault;

        final boolean finalBCachedResponseExists = bCachedResponseExists;
        AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, fullURL,
                response -> {
                    // With a null callback the reply is neither parsed nor stored.
                    if (callback != null) {

                        try {
                            // String replies are never written to the preferences in this branch,
                            // so a String target only ever sees what the network returned, and
                            // only when nothing was stored under the key.
                            if (T.isInstance("")) {
                                if (!finalBCachedResponseExists)
                                    callback.onSuccess(response);
                            } else {

                                GsonBuilder builder = new GsonBuilder();

                                builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                                Gson gson = builder.create();

                                // Parsing comes before storing, so a body that fails to parse
                                // never replaces the good copy already stored.
                                T newCachedEntry = gson.fromJson(response, T);

                                if (prefs != null) {
                                    if (strKey != null) {

                                        // The raw server text is stored, not a re-serialised
                                        // object, so the next read parses exactly what the server
                                        // sent.
                                        prefs.edit().putString(strKey, response).apply();

                                        if (newCachedEntry instanceof CacheableData) {

                                            CacheableData cachedData = (CacheableData) newCachedEntry;

                                            String newFingerPrint = cachedData.getFingerprint();

                                            // The fingerprint is also kept under the key plus
                                            // ".fingerprint", but the next request reads the
                                            // fingerprint embedded in the stored body instead.
                                            prefs.edit().putString(strKey + ".fingerprint", newFingerPrint).apply();

                                            //Deliver the new data when the fingerprint of the delivered cached copy changed
                                            if (finalBCachedResponseExists && !fingerprintDefault.equals(newFingerPrint)) {
                                                callback.onSuccess(newCachedEntry);
                                            }

                                        }

                                    }
                                }

                                // Without a cached copy the parsed entry is delivered here, once.
                                if (!finalBCachedResponseExists)
                                    callback.onSuccess(newCachedEntry);
                            }
                        } catch (Exception ex) {
                            // A parse failure is reported even when a stored copy was already
                            // delivered, so the caller may see a success followed by an error.
                            callback.onError(new VolleyError(ex));
                        }

                    }
                },
                error -> {

                    //Don't need to handle errors, when there is cached data present
                    if (!finalBCachedResponseExists) {
                        // Errors are only reported when nothing stored was delivered; with a
                        // stored copy the caller keeps that copy and hears nothing about the
                        // failure.
                        resolveError(context, T, prefs, strKey, callback, error);
                    }
                });

        // Access the RequestQueue through your singleton class.
        RequestManager.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Common path for every uncached request: success goes through handleGenericResponse with the
     * given target class, failure through ErrorResponseListener. params may be null, which the GET
     * and the plain DELETE helpers pass.
     */
    private static <T> void createGENERICRequest(Context context, int type, String strURL, final ArrayMap<String, String> params, final Class<T> T, final VolleyCallback callback) {
        Logger.debug(TAG, strURL);

        Response.Listener<String> responseListener = response -> handleGenericResponse(callback, T, response);
        Response.ErrorListener errorListener = new ErrorResponseListener(callback, context);

        ParamsRequest stringRequest = new ParamsRequest(context, type, strURL, responseListener, errorListener, params);

        // Access the RequestQueue through your singleton class.
        RequestManager.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * A non-null key, including the empty string, selects the cached path; null sends a plain
     * uncached GET.
     */
    public static <T> void createGETRequest(final Context context, String strURL, final Class<T> T, final VolleyCallback callback, String strKey) {

        if (strKey != null)
            createCachedGETRequest(context, strURL, T, callback, strKey);
        else
            createGENERICRequest(context, Request.Method.GET, strURL, null, T, callback);
    }


    /**
     * POST whose params map becomes the form body of the ParamsRequest.
     */
    private static <T> void createPOSTRequest(Context context, String strURL, ArrayMap<String, String> params, final Class<T> T, final VolleyCallback callback) {
        createGENERICRequest(context, Request.Method.POST, strURL, params, T, callback);
    }

    /**
     * PUT whose params map becomes the form body of the ParamsRequest.
     */
    private static <T> void createPUTRequest(Context context, String strURL, ArrayMap<String, String> params, final Class<T> T, final VolleyCallback callback) {
        createGENERICRequest(context, Request.Method.PUT, strURL, params, T, callback);
    }

    /**
     * Deletes the current user's account with a DELETE and an empty body. Unlike many endpoints
     * here, a null context still reports an "Error" to the callback.
     */
    public static void deleteMe(final Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "/me/?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            createDELETERequest(context, strURL, new ArrayMap<>(), String.class, callback);

        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }

    }


    /**
     * Deletes a message chosen by the caller's query params; the DELETE itself carries an empty
     * form body.
     */
    public static void deleteMessage(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "message?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createDELETERequest(context, strURL, new ArrayMap<>(), String.class, callback);
        }

    }

    /**
     * Removes the app points selected by the caller's query params; the DELETE carries no form
     * parameters at all.
     */
    public static void deletePoints(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "points/app?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createDELETERequest(context, strURL, String.class, callback);
        }

    }

    /**
     * Removes a subscription. The base query is built from an empty map, and the caller's "object"
     * and "object_id" plus a non-empty subscription key are copied into one map that is both
     * appended to the URL and sent as the DELETE body. Example: object "channel", object_id "7"
     * and key "" give the query pairs object=channel and object_id=7 in the map's iteration order.
     * params must be non-null.
     */
    public static void deleteSubscription(Context context, String strSubscriptionKey, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "subscription?";

            strURL = addOptions(context, strURL, new ArrayMap<>());

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            ArrayMap<String, String> requestParams = new ArrayMap<>();

            if (params.containsKey("object"))
                requestParams.put("object", params.getOrDefault("object", null));

            if (params.containsKey("object_id"))
                requestParams.put("object_id", params.getOrDefault("object_id", null));


            // strSubscriptionKey must be non-null, since equals is called on it; an empty key is
            // simply left out.
            if (!strSubscriptionKey.equals(""))
                requestParams.put("subscriptionkey", strSubscriptionKey);

            // The URL already ends with "&" from the base options, and addParamsToUrl removes the
            // final separator after the new pairs.
            strURL = addParamsToUrl(strURL, requestParams);


            createDELETERequest(context, strURL, requestParams, String.class, callback);
        }

    }

    /**
     * Removes a subscription identified only by its key; the key is appended to the URL and also
     * sent as the DELETE body, and the base query is built from an empty map.
     */
    public static void deleteSubscriptionByAccessKey(Context context, String strSubscriptionKey, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "subscription?";

            strURL = addOptions(context, strURL, new ArrayMap<>());

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            ArrayMap<String, String> requestParams;

            requestParams = new ArrayMap<>();

            requestParams.put("subscriptionkey", strSubscriptionKey);

            strURL = addParamsToUrl(strURL, requestParams);


            createDELETERequest(context, strURL, requestParams, String.class, callback);

        }

    }

    /**
     * Forwards a settings failure to the callback when an error object is present; callback must
     * be non-null.
     */
    public static void handleSettingsOnlyError(VolleyCallback callback, VolleyError volleyError) {

        if (volleyError != null)
            callback.onError(volleyError);
    }


    /**
     * Stores the fingerprint of a Contents reply under a key derived from the URL. The class check
     * is exact, so subclasses of Contents are skipped, and mPrefs must be non-null. The edit is
     * both applied and committed, so it is written to disk synchronously.
     */
    public static void postStoreFingerPrint(Object response, String url) {

        if (response != null) {
            if (response.getClass() == Contents.class) {
                Logger.debug("Storing Contents-Fingerprint: " + getFingerPrintKey(url));

                SharedPreferences.Editor editor = mPrefs.edit();

                String fingerprint = ((Contents) response).getFingerprint();

                editor.putString(getFingerPrintKey(url), fingerprint);
                editor.apply();
                editor.commit();

                // Reads the value back only for its log lines; the returned fingerprint is not
                // used.
                getFingerPrint(url);
            }
        }

    }

    /**
     * Fetches additional content for a short id from the read host through the cached path. The
     * key holds only the app id, so every short id shares the same stored entry.
     */
    public static void getAdditionalContent(final Context context, String shortID, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_PULL + "/content/" + shortID + "/additional?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);


            String appID = App.readAppID(context);

            createGETRequest(context, strURL, AdditionalContent.class, callback, "additional_content_data_" + appID);
        }

    }

    /**
     * Fetches one channel by id through an uncached GET, parsed into Channel.
     */
    public static void getChannel(final Context context, final String strChannelID, ArrayMap<String, String> params, final VolleyCallback callback, boolean bForceRefresh) {

        if (context != null) {

            String strURL = BASE_URL_2 + "channel/" + strChannelID + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_channel" + App.readAppID(context) + strChannelID;

            //The cache key is built, but the channel is requested without caching
            createGETRequest(context, strURL, Channel.class, callback, null);
        }

    }


    /**
     * Fetches the app's channel list with its own request. A parsed reply is delivered and then
     * stored re-serialised in the default preferences; a reply that fails to parse, or a failed
     * request, falls back to the stored copy when one exists. The success handler calls the
     * callback without a null check.
     */
    public static void getChannels(final Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "channels/" + App.readAppID(context) + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            Logger.info(TAG, strURL);

            SharedPreferences prefs = AppUtils.getDefaultSharedPreferences(context);
            String strKey = "api_data_channels" + App.readAppID(context);

            try {

                String finalStrKey = strKey;
                AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, strURL,
                        response -> {
                            try {

                                GsonBuilder builder = new GsonBuilder();

                                builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                                Gson gson = builder.create();

                                Channels channels = gson.fromJson(response, Channels.class);

                                // An empty body parses to null, which is delivered as a success
                                // and then stored as the text "null".
                                if (channels != null) {
                                    ArrayList<Channel> channelList = channels.getObjects();

                                    channels.setObjects(channelList);
                                    callback.onSuccess(channels);
                                } else {
                                    callback.onSuccess(null);

                                }

                                if (prefs != null) {

                                    // gson.toJson writes the object as parsed, not the raw server
                                    // text, so the stored form follows the model classes.
                                    prefs.edit().putString(finalStrKey, gson.toJson(channels)).apply();

                                }

                            } catch (Exception ex) {
                                //Backup, if parse issues occur...
                                if (prefs != null) {

                                    // Without a stored copy the parse failure is reported as an
                                    // error.
                                    if (!prefs.contains(finalStrKey)) {
                                        callback.onError(new VolleyError(ex));
                                        return;
                                    }

                                    // The stored copy is read with a plain Gson that lacks
                                    // WSObjectAdapterFactory, unlike the parse of the live reply.
                                    Gson gson = new Gson();

                                    Channels t = gson.fromJson(prefs.getString(finalStrKey, ""), new TypeToken<Channels>() {
                                    }.getType());

                                    callback.onSuccess(t);
                                } else {
                                    callback.onError(new VolleyError(ex));
                                }
                                ex.printStackTrace();
                            }
                        },
                        error -> {

                            //Network Issues or Cached Content
                            if (error != null) {
                                try {

                                    // When the callback or preferences are missing, the stored
                                    // copy is not consulted and only the fallback below runs.
                                    if (callback != null && prefs != null && !finalStrKey.isEmpty()) {
                                        if (prefs.contains(finalStrKey)) {
                                            Gson gson = new Gson();

                                            Channels t = gson.fromJson(prefs.getString(finalStrKey, ""), new TypeToken<Channels>() {
                                            }.getType());

                                            callback.onSuccess(t);
                                        } else {
                                            callback.onError(error);
                                        }
                                    } else {

                                        // A missing connection is shown as a long toast instead of
                                        // being reported to the callback.
                                        if (error instanceof NoConnectionError)
                                            ToastUtils.showToast(context, context.getString(StringResources.no_connection), Toast.LENGTH_LONG);
                                        else {
                                            if (callback != null) {
                                                callback.onError(error);
                                            }
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                RequestManager.getInstance(context).addToRequestQueue(stringRequest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


    /**
     * Fetches a check-in challenge by id, with a stored copy kept per challenge id through the
     * cached path.
     */
    public static void getCheckinChallenge(Context context, String challenge_id, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "challenges/getChallenges/" + challenge_id + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_checkinchallenge_" + challenge_id;

            createGETRequest(context, strURL, CheckinChallenge.class, callback, strKey);

        }

    }

    /**
     * Fetches a container by id. params must be non-null because containsKey is called on it, and
     * the reply is parsed into Container.
     */
    public static void getContainer(final Context context, final String containerID, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "container/" + containerID + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            // A search (q) is its own answer: it is not read from or written to the container's cache.
            String strKey = params.containsKey("q") ? null : "api_data_container" + containerID;

            createGETRequest(context, strURL, Container.class, callback, strKey);

        }

    }


    /**
     * Fetches content by id, always through the cached path under "api_data_content" plus the id,
     * parsed into Content.
     */
    public static void getContent(final Context context, final String id, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "content/" + id + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_content" + id;

            createCachedGETRequest(context, strURL, Content.class, callback, strKey);
        }

    }

    /**
     * Fetches content with its sub-contents from the read host. It adds subcontent=true to the
     * caller's own map, so the caller sees that entry afterwards. The reply type is chosen by the
     * caller, and the key "api_data_contentsubcontent" plus the id keeps it apart from
     * getContent's entry.
     */
    public static <T> void getContent2(final Context context, final String id, ArrayMap<String, String> params, Class<T> c, final VolleyCallback callback) {

        if (context != null) {

            params.put("subcontent", "true");

            String strURL = BASE_URL_PULL + "content/" + id + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_content" + "subcontent" + id;

            createGETRequest(context, strURL, c, callback, strKey);
        }

    }

    /**
     * Looks content up by its public key. The URL and the key "api_data_content_" plus the key
     * match getContentByKey, so both methods read and write the same stored entry.
     */
    public static void getContentByContentKey(final Context context, String strContentKey, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "/contents/getContentByPublicID/" + strContentKey + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_content_" + strContentKey;

            createGETRequest(context, strURL, Content.class, callback, strKey);
        }

    }

    /**
     * Looks content up by an external key. The key prefix is the same as for public keys, so an
     * external key equal to a public key shares one stored entry.
     */
    public static void getContentByExternalKey(final Context context, String strExternalKey, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "/contents/getContentByExternalID/" + strExternalKey + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_content_" + strExternalKey;

            createCachedGETRequest(context, strURL, Content.class, callback, strKey);
        }

    }

    /**
     * Same lookup as getContentByContentKey, but it always takes the cached path directly instead
     * of going through createGETRequest.
     */
    public static void getContentByKey(final Context context, String strKey, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "/contents/getContentByPublicID/" + strKey + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strID = "api_data_content_" + strKey;

            createCachedGETRequest(context, strURL, Content.class, callback, strID);
        }

    }

    /**
     * Fetches content by its parent id, parsed into Content, with a stored copy under
     * "api_data_contentparent" plus the parent id.
     */
    public static void getContentByParentId(final Context context, final String parentID, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "content/" + "byparentid/" + parentID + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_content" + "parent" + parentID;

            createGETRequest(context, strURL, Content.class, callback, strKey);
        }

    }


    /**
     * Fetches categories for the given ids from the read host. The ids are written into the
     * caller's map, the path uses the app id from resources rather than App.readAppID, and the
     * stored copy is keyed by the ids string.
     */
    public static void getContentCategories(final Context context, final String strCategories, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            params.put("ids", strCategories);

            String strURL = BASE_URL_PULL + "categories/" + context.getString(StringResources.app_id) + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "categories-app-" + strCategories;

            createGETRequest(context, strURL, Categories.class, callback, strKey);
        }

    }

    //Only requests with an empty query are cached
    public static void getContentsByCategories(final Context context, final ArrayList<Integer> categories, String query, int limit, String order, final VolleyCallback callback) {

        // The categories list is sent as a JSON array, so [3, 5] becomes the ids parameter
        // "[3,5]"; query, limit and order travel as separate parameters.
        if (context != null) {

            String strURL = BASE_URL_PULL + "contents/categories/" + App.readAppID(context) + "?";

            ArrayMap<String, String> params = new ArrayMap<>();
            Gson gson = new Gson();
            String strCategoriesJSON = gson.toJson(categories);

            params.put("ids", strCategoriesJSON);

            params.put("q", query);

            params.put("limit", String.valueOf(limit));

            params.put("order", order);

            String strKey = null;

            // query must be non-null. The key comes from the hash of the ids JSON, so requests for
            // the same categories with different limit or order share one stored entry, and two
            // different lists with equal hashes would too.
            if (query.equals(""))
                strKey = "contents-categories-" + String.valueOf(strCategoriesJSON.hashCode());

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            // With a search the key is null and the cached path still runs; the reply side skips
            // storing when the key is null.
            createCachedGETRequest(context, strURL, Contents.class, callback, strKey);
        }

    }

    /**
     * Fetches contents of one category from the read host, with a stored copy per category id.
     */
    public static void getContentsByCategory(final Context context, final String categoryID, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_PULL + "contents/category/" + "0" + "/" + categoryID + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_contentcategory" + categoryID;


            createGETRequest(context, strURL, Contents.class, callback, strKey);
        }

    }


    /**
     * Fetches contents near a point. latitude and longitude are written into the caller's map and
     * sent next to the base options' own lat and long from LocationHelper; a null coordinate is
     * sent as "null". The reply is not stored.
     */
    public static void getContentsByLocation(final Context context, Double lat, Double lng, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            params.put("latitude", String.valueOf(lat));
            params.put("longitude", String.valueOf(lng));

            String strURL = BASE_URL_2 + "/checkins/objects?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = null;

            createGETRequest(context, strURL, Contents.class, callback, strKey);
        }

    }

    /**
     * Searches contents for the current app through an uncached GET, parsed into Contents.
     */
    public static void getContentsByQuery(final Context context, final String strQuery, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "contents/getContentsByQuery/" + App.readAppID(context) + "/?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createGETRequest(context, strURL, Contents.class, callback, null);
        }

    }

    /**
     * Creates or links an external user; the same params map fills both the query string and the
     * POST body, and the reply is parsed into ExternalUser.
     */
    public static void getExternalUser(final Context context, final ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "users/addexternal?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }


            createPOSTRequest(context, strURL, params, ExternalUser.class, callback);
        }

    }

    /**
     * Returns the fingerprint stored for a URL under getFingerPrintKey, or "" when it is missing
     * or empty. mPrefs must be non-null.
     */
    private static String getFingerPrint(String url) {

        String fingerprintKey = getFingerPrintKey(url);

        Logger.debug("Reading Contents-Fingerprint: " + fingerprintKey);

        SharedPreferences prefs = mPrefs;
        prefs.edit().apply();

        String data = prefs.getString(fingerprintKey, "");

        Logger.debug("Data: " + prefs.getString(url, ""));

        if (data != null) {
            if (!data.equals("")) {
                Logger.debug("Reading Contents-Fingerprint: FOUND " + data);

                return data;
            }
        }
        Logger.debug("Reading Contents-Fingerprint: NOT FOUND");

        return "";
    }

    private static String getFingerPrintKey(String url) {
        return "fingerprint|||" + url;
    }

    /**
     * Fetches the app's geofences from the read host through an uncached GET; a null context is
     * reported as an error.
     */
    public static void getGeofences(Context context, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_PULL + "geofences/app" + "?";

            ArrayMap<String, String> params = new ArrayMap<>();

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            createGETRequest(context, strURL, WSGeofences.class, callback, null);
        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }

    }

    /**
     * Fetches the info view for the current app through an uncached GET, parsed into InfoView.
     */
    public static void getInfoView(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "ads/app/" + App.readAppID(context) + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createGETRequest(context, strURL, InfoView.class, callback, null);
        }

    }

    /**
     * Reads an interaction value for an object. Prefixing object_id with "" turns a null id into
     * the text "null"; the reply is parsed into a raw HashMap.
     */
    public static void getInteraction(Context context, String interacitonID, String object, String object_id, final VolleyCallback callback) {

        if (context != null) {

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("object", object);
            params.put("object_id", "" + object_id);

            String strURL = BASE_URL_2 + "interaction/" + interacitonID + "/value?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createGETRequest(context, strURL, HashMap.class, callback, null);
        }

    }

    /**
     * Asks the server to generate an invitation key for an object; the body carries this app's
     * resource id, the object type and the object id, and the key comes back as the raw String.
     */
    public static void getInvitationKey(Context context, String object_id, String object, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "invitations/generate?";

            strURL = addOptions(context, strURL, new ArrayMap<>());

            strURL = addSession(strURL);

            Logger.info(TAG, strURL);


            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            ArrayMap<String, String> params = new ArrayMap<>();

            params.put("app_id", context.getString(StringResources.app_id));

            params.put("object", object);
            params.put("object_id", object_id);
            createPOSTRequest(context, strURL, params, String.class, callback);

        }


    }


    /**
     * The raw response is cached per channel id once it parses; a failed request or a body that
     * fails to parse delivers the stored copy.
     */
    public static void getInvitations(Context context, final String strChannelID, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "invitations/" + context.getString(StringResources.app_id) + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            Logger.info(TAG, strURL);

            // The stored copy lives in the default preferences from AppUtils, not in mPrefs.
            SharedPreferences prefs = AppUtils.getDefaultSharedPreferences(context);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }
            AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, strURL,
                    response -> {

                        try {

                            GsonBuilder builder = new GsonBuilder();

                            builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                            // Parsing and storing only happen when a callback is given.
                            if (callback != null) {
                                Gson gson = builder.create();

                                Invitations invitations = gson.fromJson(response, Invitations.class);

                                // An empty body parses to null and is reported as an error, so the
                                // stored copy is only overwritten by a reply that parsed.
                                if (invitations == null) {
                                    Exception ex = new Exception("Invalid data returned");
                                    callback.onError(new VolleyError(ex));
                                } else {
                                    if (prefs != null) {

                                        prefs.edit().putString("invitations-" + strChannelID, response).apply();
                                    }
                                    callback.onSuccess(invitations);
                                }
                            }

                        } catch (Exception ex) {

                            if (callback != null) {
                                // On a parse failure the stored copy is parsed with the adapter
                                // factory, the same way as the live reply.
                                if (prefs != null && prefs.contains("invitations-" + strChannelID))
                                    callback.onSuccess(new GsonBuilder().registerTypeAdapterFactory(new WSObjectAdapterFactory()).create()
                                            .fromJson(prefs.getString("invitations-" + strChannelID, ""), Invitations.class));
                                else
                                    callback.onError(new VolleyError(ex));
                            }
                            ex.printStackTrace();
                        }
                    }
                    ,
                    error -> {

                        if (callback != null) {
                            if (prefs != null && prefs.contains("invitations-" + strChannelID))
                                callback.onSuccess(new GsonBuilder().registerTypeAdapterFactory(new WSObjectAdapterFactory()).create()
                                        .fromJson(prefs.getString("invitations-" + strChannelID, ""), Invitations.class));
                            else {
                                // With no stored copy, resolveError routes the failure; the empty
                                // key passed there is not read.
                                resolveError(context, Invitations.class, prefs, "", callback, error);
                            }
                        }

                    });

            RequestManager.getInstance(context).addToRequestQueue(stringRequest);
        }

    }


    /**
     * Fetches the current user through an uncached GET parsed into User; a null context is
     * reported as an error.
     */
    public static void getMe(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "me?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            createGETRequest(context, strURL, User.class, callback, null);
        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }

    }


    /**
     * Fetches one message with its replies. The reply is parsed into MessageReplies with the
     * adapter factory; a parse failure is only printed, and request errors go to
     * CallbackErrorListener.
     */
    public static void getMessage(Context context, String message_id, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "message/" + message_id + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);


            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            Logger.info(TAG, strURL);


            Response.Listener<String> responseListener = new Response.Listener<String>() {


                @Override
                public void onResponse(String message) {
                    try {

                        if (callback != null) {

                            GsonBuilder builder = new GsonBuilder();

                            builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                            Gson gson = builder.create();

                            MessageReplies parsedMessage = gson.fromJson(message, MessageReplies.class);

                            callback.onSuccess(parsedMessage);

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, strURL, responseListener, new CallbackErrorListener(callback));
            RequestManager.getInstance(context).addToRequestQueue(stringRequest);
        }

    }


    /**
     * Fetches the message list for the caller's query through a custom request parsed into
     * Messages. Parse failures are only printed, and request errors go to ErrorCallbackListener.
     */
    public static void getMessages(final Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "messages?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            Logger.info(TAG, strURL);


            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String messages) {
                    try {

                        if (callback != null) {

                            GsonBuilder builder = new GsonBuilder();

                            builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                            Gson gson = builder.create();

                            callback.onSuccess(gson.fromJson(messages, Messages.class));

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, strURL, responseListener, new ErrorCallbackListener(callback));
            RequestManager.getInstance(context).addToRequestQueue(stringRequest);
        }

    }


    /**
     * Fetches the contents of a page from the read host, with a stored copy per page id.
     */
    public static void getPageContent(final Context context, String page_id, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_PULL + "pages/content/" + page_id + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "pages-content-" + page_id;

            createGETRequest(context, strURL, PageContents.class, callback, strKey);
        }


    }

    /**
     * Fetches the user's app points through an uncached GET parsed into Points.
     */
    public static void getPoints(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "points/app?";

            strURL = addOptions(context, strURL, params);


            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }


            createGETRequest(context, strURL, Points.class, callback, null);
        }

    }

    /**
     * Asks for the status of one push key, sent as push_key in the query; the reply is the raw
     * String and a null context is reported as an error.
     */
    public static void getPushKeysStatus(Context context, String pushkey, final VolleyCallback callback) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("push_key", pushkey);

        if (context != null) {
            String strURL = BASE_URL_2 + "pushkeys/status?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            createGETRequest(context, strURL, String.class, callback, null);
        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }
    }

    /**
     * Asks for the statuses of push keys chosen by the caller's params; the reply is the raw
     * String and a null context is reported as an error.
     */
    public static void getPushKeysStatuses(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "pushkeys/statuses?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            createGETRequest(context, strURL, String.class, callback, null);
        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }
    }

    /**
     * Fetches the settings document, parsed into the caller's RootSettings class, from the direct
     * host. A parsed reply stores its virtual user key, is delivered, and is then stored
     * re-serialised under "app_data_" plus the app id in the caller's prefs. A reply that fails to
     * parse, or a failed request, delivers that stored copy when one exists, except that an error
     * body containing "access token invalid" clears the session and reports "Session error"
     * instead. With a null callback nothing is parsed or stored.
     */
    public static void getSettings(final Context context, final String settingsVersionCode, final SharedPreferences prefs, boolean bSession, final VolleyCallback callback, final Class<RootSettings> rRootSettingsObject) {
        Logger.debug("WSAPI2, getSettings> called.");
        if (context != null) {
            String strURL = BASE_URL_PULL_DIRECT + "app/" + App.readAppID(context) + "?";
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("settings_version_code", settingsVersionCode);

            strURL = addOptions(context, strURL, params);

            // The session step runs only when bSession is set.
            if (bSession)
                strURL = addSession(strURL);

            Logger.debug(TAG, strURL);

            final String finalStrURL = strURL;

            String strKey = "app_data_" + App.readAppID(context);

            final String finalStrKey = strKey;
            AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, finalStrURL,
                    response -> {
                        if (callback != null) {
                            try {

                                GsonBuilder builder = new GsonBuilder();

                                builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                                Gson gson = builder.create();

                                RootSettings rootSettings = gson.fromJson(response, rRootSettingsObject);

                                // An empty body parses to null and throws here, which sends the
                                // call into the stored-copy fallback below.
                                String virtualUserKey = rootSettings.getVirtual_user_key();
                                if (virtualUserKey != null) {
                                    if (!virtualUserKey.equals("")) {
                                        // A missing, empty or "0" key leaves any previously stored
                                        // virtual user key in place.
                                        if (!virtualUserKey.equals("0")) {
                                            Logger.info(TAG, virtualUserKey);

                                            // The key is written to the private preferences file
                                            // named after the package, which is where
                                            // getSettingsOnly looks for it.
                                            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                            SharedPreferences.Editor spe = sp.edit();

                                            spe.putString("virtual_user_key", virtualUserKey);
                                            spe.apply();
                                        }
                                    }
                                }

                                callback.onSuccess(rootSettings);

                                if (prefs != null) {
                                    // The stored copy is written after the callback ran, so the
                                    // callback sees the settings before they are saved.
                                    prefs.edit().putString(finalStrKey, gson.toJson(rootSettings)).apply();
                                }

                            } catch (Exception ex) {
                                //Backup, if parse issues occur...
                                if (prefs != null && prefs.contains(finalStrKey)) {

                                    GsonBuilder builder = new GsonBuilder();

                                    builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                                    Gson gson = builder.create();

                                    RootSettings rootSettings = gson.fromJson(prefs.getString(finalStrKey, ""), rRootSettingsObject);


                                    callback.onSuccess(rootSettings);
                                } else {
                                    // Without a stored copy the parse failure is reported as an
                                    // error without a message.
                                    callback.onError(new VolleyError());
                                }

                                ex.printStackTrace();


                            }
                        }
                    },
                    error -> {
                        //Network Issues or Cached Content
                        if (error != null && callback != null) {
                            try {

                                if (prefs != null && prefs.contains(finalStrKey)) {

                                    try {
                                        if (error.networkResponse != null && error.networkResponse.data != null) {
                                            String errorMsg = new String(error.networkResponse.data, "UTF-8");
                                            Logger.error(errorMsg);

                                            // Only this message in the error body overrides the
                                            // stored copy; any other server error still delivers
                                            // the saved settings.
                                            if (!errorMsg.isEmpty() && errorMsg.contains("access token invalid")) {
                                                WsSession session = WsSession.getInstance();
                                                if (session != null) {
                                                    session.clearSession();
                                                }

                                                callback.onError(new VolleyError("Session error"));
                                                return;
                                            }
                                        }
                                    } catch (UnsupportedEncodingException e) {

                                    }

                                    GsonBuilder builder = new GsonBuilder();

                                    builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                                    Gson gson = builder.create();

                                    RootSettings rootSettings = gson.fromJson(prefs.getString(finalStrKey, ""), rRootSettingsObject);


                                    callback.onSuccess(rootSettings);
                                } else {
                                    // Without a stored copy the original network error is
                                    // forwarded.
                                    callback.onError(error);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();

                                callback.onError(error);
                            }

                        }
                    });

            RequestManager.getInstance(context).addToRequestQueue(stringRequest);

        }

    }

    /**
     * Lightweight settings fetch that sends no session step and keeps no copy. It returns without
     * calling the callback when no virtual user key is stored in the package-named preferences;
     * otherwise the reply is parsed into the base RootSettings class.
     */
    public static void getSettingsOnly(final Context context, final String settingsVersionCode, final VolleyCallback callback) {
        Logger.debug("WSAPI2, getSettingsOnly> called.");

        try {
            //Only request the settings when a virtual user key is stored
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String virtul_user_key = sp.getString("virtual_user_key", "");
            if (virtul_user_key.equals(""))
                return;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (context != null) {
            String strURL = BASE_URL_PULL_DIRECT + "app/" + App.readAppID(context) + "?";
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("settings_version_code", settingsVersionCode);

            strURL = addOptions(context, strURL, params);

            AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, strURL,
                    response -> handleSettingsOnlyResponse(callback, response),
                    error -> handleSettingsOnlyError(callback, error));
            RequestManager.getInstance(context).addToRequestQueue(stringRequest);

        }

    }

    /**
     * Example: an app id "abc" gives SHARE_URL followed by "abc".
     */
    public static String getShareAppLink(Context context) {
        return SHARE_URL + App.readAppID(context);
    }

    /**
     * Reads the file named by the key in the app's cache directory and returns its text, decoding
     * each 1024-byte chunk with the platform default charset; a missing file gives "".
     */
    private static String getStringFromCache(Context context, String strKey) throws IOException {

        File cacheFile = new File(context.getCacheDir(), strKey);

        String strServerResponse = "";

        if (cacheFile.exists()) {

            FileInputStream fis = new FileInputStream(cacheFile);
            InputStream in = new BufferedInputStream(fis);
            byte b[] = new byte[1024];
            int n = 0;
            while ((n = in.read(b)) != -1) {

                strServerResponse += new String(b, 0, n);

            }

            return strServerResponse;
        }

        return strServerResponse;

    }

    /**
     * Fetches the sub-contents of a content id, parsed into Content, with a stored copy under
     * "api_data_contentsubs" plus the id.
     */
    public static void getSubcontentsOf(final Context context, final String strID, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "contents/getSubcontentsOf/" + strID + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            String strKey = "api_data_content" + "subs" + strID;

            createGETRequest(context, strURL, Content.class, callback, strKey);
        }

    }

    /**
     * Asks the server for a handover invitation key for a subscription; the body carries this
     * app's resource id and the subscription key, and the key comes back as the raw String.
     */
    public static void getSubscriptionHandoverInvitationKey(Context context, String subscription_key, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "subscriptions/handover?";

            strURL = addOptions(context, strURL, new ArrayMap<>());

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            ArrayMap<String, String> params = new ArrayMap<>();

            params.put("app_id", context.getString(StringResources.app_id));

            params.put("subscriptionkey", subscription_key);

            createPOSTRequest(context, strURL, params, String.class, callback);
        }

    }

    /**
     * Fetches subscriptions of a sub-app. SubscriptionsResponseListener handles the reply with the
     * default preferences and key; a failed request delivers the stored copy. The key holds the
     * object type and the current app id, not subapp_id, so two sub-apps of one app share an entry
     * for the same object type.
     */
    public static void getSubscriptions(final Context context, String subapp_id, String object_type, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "/subscriptions/" + subapp_id + "/?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            Logger.info(TAG, strURL);

            SharedPreferences prefs = AppUtils.getDefaultSharedPreferences(context);

            String strKey = "api_data_subscriptions_" + "list_" + object_type + "_" + App.readAppID(context);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }
            AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, strURL,
                    new SubscriptionsResponseListener(callback, prefs, strKey), error -> {

                // A null error object is ignored, so the callback gets nothing for it.
                if (error == null)
                    return;

                try {

                    if (callback != null && prefs != null && !strKey.isEmpty()) {
                        if (prefs.contains(strKey)) {
                            // The stored copy is read with a plain Gson that lacks
                            // WSObjectAdapterFactory.
                            Gson gson = new Gson();

                            Subscriptions subscriptions = gson.fromJson(prefs.getString(strKey, ""), new TypeToken<Subscriptions>() {
                            }.getType());

                            callback.onSuccess(subscriptions);
                        } else {
                            callback.onError(error);
                        }
                    } else {

                        // Without a callback or preferences, only a missing connection is
                        // surfaced, as a toast; other failures are dropped.
                        if (error instanceof NoConnectionError)
                            ToastUtils.showToast(context, context.getString(StringResources.no_connection), Toast.LENGTH_LONG);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            });

            RequestManager.getInstance(context).addToRequestQueue(stringRequest);
        }

    }

    /**
     * Returns a new random UUID on each call; nothing is kept, so two calls never agree.
     */
    private static String getUniqueInstanceID() {


        return UUID.randomUUID().toString();
    }

    /**
     * Fetches the user's points per content through an uncached GET parsed into ContentsPoints.
     */
    public static void getUserContentPoints(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "points/content?";

            strURL = addOptions(context, strURL, params);


            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createGETRequest(context, strURL, ContentsPoints.class, callback, null);
        }

    }

    /**
     * Lists the members of a user group, parsed into Subscriptions, through an uncached GET.
     */
    public static void getUserGroupMembers(Context context, String group_id, final VolleyCallback callback) {

        if (context != null) {
            ArrayMap<String, String> params = new ArrayMap<>();

            String strURL = BASE_URL_2 + "usergroups/members/" + group_id + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createGETRequest(context, strURL, Subscriptions.class, callback, null);
        }

    }


    /**
     * Reads user-group subscriptions through getSubscriptions with type=usergroup and an empty
     * object type, so the stored key becomes "api_data_subscriptions_list__" followed by the app
     * id.
     */
    public static void getUserGroupSubscriptions(Context context, VolleyCallback callback) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "usergroup");

        getSubscriptions(context, App.readAppID(context), "", params, callback);
    }

    /**
     * Reads poll values for several objects at once; the short ids go as one JSON array, for
     * example ["a","b"], in the ids parameter, and the reply is a raw HashMap.
     */
    public static void getUserPollValues(Context context, String poll_id, ArrayList<String> shortIDs, final VolleyCallback callback) {

        if (context != null) {

            ArrayMap<String, String> params = new ArrayMap<>();

            Gson gson = new Gson();

            String strShorts = gson.toJson(shortIDs);

            params.put("ids", strShorts);

            String url = BASE_URL_2 + "interactions/" + poll_id + "?";

            url = addOptions(context, url, params);

            url = addSession(url);

            if (url == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createGETRequest(context, url, HashMap.class, callback, null);
        }

    }

    /**
     * Returns the virtual user key from the default preferences, or "" when none is stored or no
     * preferences are available.
     */
    public static String getVirtualUserKey(Context context) {
        String virtualUserKey = "";
        SharedPreferences sharedPreferences = AppUtils.getDefaultSharedPreferences(context);
        if (sharedPreferences != null) {
            virtualUserKey = sharedPreferences.getString("virtual_user_key", "");
        }

        return virtualUserKey;
    }

    /**
     * Returns the error's response body decoded as UTF-8, or "" when there is no error or no
     * response.
     */
    public static String getVolleyErrorBody(VolleyError volleyError) {
        String strBody = "";
        if (volleyError != null) {
            if (volleyError.networkResponse != null) {
                try {
                    strBody = new String(volleyError.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return strBody;
    }

    /**
     * Fetches a voucher selected by the caller's query params, parsed into Voucher.
     */
    public static void getVoucher(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String url = BASE_URL_2 + "voucher?";

            url = addOptions(context, url, params);

            url = addSession(url);

            if (url == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }


            createGETRequest(context, url, Voucher.class, callback, null);
        }

    }

    /**
     * Fetches an invitation from a full URL given by the caller; "?" is appended before the
     * options, so that URL must not already carry a query string.
     */
    public static void getVoucherCustomInvitation(Context context, String strInvitationURL, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String url = strInvitationURL + "?";

            url = addOptions(context, url, params);

            url = addSession(url);

            if (url == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }


            createGETRequest(context, url, Invitation.class, callback, null);
        }
    }

    /**
     * Fetches the app's vouchers. VouchersListener handles the reply; a failed request delivers
     * whatever string is stored under the fixed key "vouchers" as-is, unparsed, or routes the
     * error through resolveError when nothing is stored.
     */
    public static void getVouchers(final Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "/vouchers/" + App.readAppID(context) + "?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            Logger.info(TAG, strURL);

            SharedPreferences prefs = AppUtils.getDefaultSharedPreferences(context);


            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, strURL, new VouchersListener(callback, prefs),
                    error -> {

                        try {

                            if (callback != null) {

                                if (prefs != null && prefs.contains("vouchers")) {
                                    callback.onSuccess(prefs.getString("vouchers", ""));
                                } else {
                                    resolveError(context, Vouchers.class, prefs, "", callback, error);
                                }
                            }
                        } catch (
                                Exception ex) {

                            if (callback != null) {
                                callback.onError(new VolleyError(ex));
                            }
                            ex.printStackTrace();
                        }

                    });

            RequestManager.getInstance(context).addToRequestQueue(stringRequest);
        }

    }

    /**
     * Passes the upload reply text to the ThrowableCallback when one is given.
     */
    public static void postImageMessageSuccess(ThrowableCallback throwableCallback, String response) {
        if (throwableCallback != null) {
            throwableCallback.onSuccess(response);

        }
    }

    /**
     * Flags a message as spam with a PUT whose form body is empty.
     */
    public static void hideMessage(final Context context, String message_id, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "/message/flag/" + message_id + "/spam?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            Logger.debug(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createPUTRequest(context, strURL, new ArrayMap<>(), String.class, callback);
        }

    }


    /**
     * Parses a settings reply into the base RootSettings class; a failure is reported with only
     * the exception's message. callback must be non-null.
     */
    public static void handleSettingsOnlyResponse(VolleyCallback callback, String response) {

        try {

            GsonBuilder builder = new GsonBuilder();

            builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

            Gson gson = builder.create();

            RootSettings rootSettings = gson.fromJson(response, RootSettings.class);


            callback.onSuccess(rootSettings);
        } catch (Exception ex) {
            callback.onError(new VolleyError(ex.getMessage()));
        }

    }

    /**
     * Exposes the log tag so other classes log under the same name.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Delivers data stored under strKey. A file of that name in the cache directory wins and is
     * parsed with a plain Gson; otherwise the preferences value is parsed with the adapter
     * factory, and a missing entry reports "Error no settings saved". A null callback, null
     * preferences or a null or empty key deliver nothing, and read errors from the cache file
     * propagate to the caller.
     */
    private static <T> void loadFromDisk(Context context, String strKey, final VolleyCallback callback, Class<T> c) throws IOException {

        if (callback != null) {

            SharedPreferences prefs = mPrefs;

            if (prefs != null && strKey != null && !strKey.isEmpty()) {

                String strData;
                Gson gson;

                //Prefer the cache file, fall back to the stored preferences
                if (new File(context.getCacheDir(), strKey).exists()) {
                    strData = getStringFromCache(context, strKey);
                    gson = new Gson();
                } else {
                    if (!prefs.contains(strKey)) {
                        callback.onError(new VolleyError("Error no settings saved"));
                        return;
                    }

                    strData = prefs.getString(strKey, "");

                    GsonBuilder builder = new GsonBuilder();

                    builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());

                    gson = builder.create();
                }

                callback.onSuccess(gson.fromJson(strData, c));
            }
        }
    }

    /**
     * Entry point for other classes to pass a client-side Volley error into resolveClientError.
     */
    public static void handleClientError(Context context, VolleyError volleyError) {
        resolveClientError(context, volleyError);
    }

    /**
     * Uploads an image message as a multipart request with the image as the "file" part. The
     * picture's width and height are written into the caller's map for the query and also sent as
     * form values, next to the channel, message text, language, app id and message key. Only
     * non-null errors reach the ThrowableCallback.
     */
    public static void postImageMessage(Context context, String pathToImage, String channel_code, String messageDescription, String key, String session_token, ArrayMap<String, String> params, ThrowableCallback throwableCallback, ProgressListener progressListener) {

        if (context != null) {

            int pic_width, pic_height;
            pic_width = CameraFiles.getFileWidth(pathToImage);
            pic_height = CameraFiles.getFileHeight(pathToImage);

            params.put("pic_width", String.valueOf(pic_width));
            params.put("pic_height", String.valueOf(pic_height));


            String strURL = BASE_URL_2 + "message?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            File f = new File(pathToImage);

            ArrayMap<String, File> reqParamsFile = new ArrayMap<>();
            reqParamsFile.put("file", f);

            ArrayMap<String, String> reqParamsValues = new ArrayMap<>();
            reqParamsValues.put("channel", channel_code);
            reqParamsValues.put("message", messageDescription);
            // The "color" field carries the session_token argument.
            reqParamsValues.put("color", session_token);

            reqParamsValues.put("pic_width", String.valueOf(pic_width));
            reqParamsValues.put("pic_height", String.valueOf(pic_height));

            // getDisplayLanguage gives the language name, for example "English" or "Deutsch", not
            // the "en" code that the base options send as language.
            String localeLanguage = AppUtils.getCurrentLocale(context.getResources()).getDisplayLanguage();

            reqParamsValues.put("language", localeLanguage);

            reqParamsValues.put("app_id", App.readAppID(context));

            reqParamsValues.put("messagekey", key);

            AuthMultipartRequest mr = new AuthMultipartRequest(
                    error -> postImageMessageError(throwableCallback, error),
                    response -> postImageMessageSuccess(throwableCallback, response),
                    reqParamsValues, progressListener, strURL, reqParamsFile);


            // Only read to log the final URL of the upload.
            String postURL = mr.getUrl();
            Logger.debug(postURL);

            RequestManager.getInstance(context).addToRequestQueue(mr);

        }

    }

    /**
     * Writes an interaction value for an object with a PUT; the same map fills the query and the
     * body. The double is sent in Java's text form, so 3 becomes "3.0", and the reply is a raw
     * HashMap.
     */
    public static void postInteraction(Context context, String interactionID, String object, String objectID, double value, final VolleyCallback callback) {

        if (context != null) {


            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("object", object);
            params.put("object_id", "" + objectID);
            params.put("value", "" + value);

            String strURL = BASE_URL_2 + "interaction/" + interactionID + "/value?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createPUTRequest(context, strURL, params, HashMap.class, callback);

        }

    }

    /**
     * Posts a text message. The caller's params go into the query, and the body carries the
     * channel, the session_token as "color", the text, the language name, the app id and the
     * message key.
     */
    public static void postMessage(Context context, String channel_code, String messageDescription, String key, String session_token, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            ArrayMap<String, String> reqParamsValues = new ArrayMap<>();

            String strURL = BASE_URL_2 + "/message?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            reqParamsValues.put("channel", channel_code);
            reqParamsValues.put("color", session_token);
            reqParamsValues.put("message", messageDescription);

            String localeLanguage = AppUtils.getCurrentLocale(context.getResources()).getDisplayLanguage();
            reqParamsValues.put("language", localeLanguage);

            reqParamsValues.put("app_id", App.readAppID(context));

            reqParamsValues.put("messagekey", key);


            createPOSTRequest(context, strURL, reqParamsValues, String.class, callback);

        }

    }


    /**
     * Transfers points described by the Points object; its target user key, target token, content
     * id and target sub-app id form the body, and points must be non-null.
     */
    public static void postPoints(Context context, Points points, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "points/app?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("target_virtual_user_key", points.getTarget_virtual_user_key());
            param.put("target_access_token", points.getTarget_access_token());
            param.put("content_id", points.getContent_id());
            param.put("target_subapp_id", points.getTarget_subapp_id());

            createPOSTRequest(context, strURL, param, String.class, callback);
        }

    }

    /**
     * Polls a relative path given by the caller. It appends "&" and only the base options, so
     * strShort must already hold its own "?" and query, for example "poll/x?id=1" becomes
     * "…poll/x?id=1&version=…". The reply is parsed into Container without a stored copy.
     */
    public static void postPolling(Context context, String strShort, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + strShort + "&";

            strURL = addBaseOptions(context, strURL);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createGETRequest(context, strURL, Container.class, callback, null);
        }

    }

    /**
     * Posts poll values without a context check and without any base options in the URL. The
     * values map goes as one JSON object, for example {"a":2}, next to the object type and id, and
     * the reply is a raw HashMap.
     */
    public static void postUserPollValues(Context context, String interactionID, String object, String objectID, Map<String, Integer> values, final VolleyCallback callback) {


        Gson gson = new Gson();

        String strValues = gson.toJson(values);


        String url = BASE_URL_2 + "/interactions/" + interactionID;

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("object", object);
        params.put("object_id", objectID);
        params.put("values", strValues);

        createPOSTRequest(context, url, params, HashMap.class, callback);

    }

    /**
     * Asks the purge endpoint for the current app. The target is String, and String replies are
     * never written by the cached path, so the reply is delivered only when nothing is stored
     * under the empty key.
     */
    public static void purge(Context context, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_PURGE_URL + "purge/" + App.readAppID(context) + "?";

            ArrayMap<String, String> params = new ArrayMap<>();

            strURL = addOptions(context, strURL, params);
            // The empty cache key takes the cached path under the key "".
            strURL = addSession(strURL);

            createGETRequest(context, strURL, String.class, callback, "");
        }

    }

    /**
     * Updates the push subscription interaction with a PUT whose form body is empty; the caller's
     * params select the value in the query, and the reply is parsed into Interaction.
     */
    public static void putNotificationStatus(Context context, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "interaction/pushsub/value?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createPUTRequest(context, strURL, new ArrayMap<>(), Interaction.class, callback);

        }

    }

    /**
     * Sets the status of one push key with a PUT whose body carries push_key and status; a null
     * context is reported as an error.
     */
    public static void putPushKeyStatus(Context context, String pushKey, String status, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "/pushkey/status?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            params = new ArrayMap<>();
            params.put("push_key", pushKey);
            params.put("status", status);

            createPUTRequest(context, strURL, params, String.class, callback);

        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }

    }


    /**
     * Updates one user name field. iField 0, 1 and 2 select firstname, lastname and screenname, so
     * iField 1 with "Doe" sends lastname=Doe; any other value sends only the app id.
     */
    public static void putUserFields(Context context, ArrayMap<String, String> paramsOptional, String strValue, int iField, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "me/field?";

            strURL = addOptions(context, strURL, paramsOptional);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            ArrayMap<String, String> params = new ArrayMap<>();

            // Firstname, lastname, screenname
            if (iField == 0)
                params.put("firstname", strValue);
            else if (iField == 1)
                params.put("lastname", strValue);
            else if (iField == 2)
                params.put("screenname", strValue);

            params.put("app_id", App.readAppID(context));

            createPUTRequest(context, strURL, params, String.class, callback);


        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }

    }


    /**
     * Stores the user's position with a PUT; the coordinates are concatenated as text, so 52.5 is
     * sent as "52.5" and a null coordinate as "null".
     */
    public static void putUserLocation(Context context, Double lat, Double lng, ArrayMap<String, String> paramsOptional, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "/me/position?";

            strURL = addOptions(context, strURL, paramsOptional);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Session error"));
                }
                return;
            }

            ArrayMap<String, String> params = new ArrayMap<>();

            params.put("app_id", App.readAppID(context));

            params.put("lat", "" + lat);
            params.put("long", "" + lng);

            createPUTRequest(context, strURL, params, String.class, callback);


        } else {
            if (callback != null) {
                callback.onError(new VolleyError("Error"));
            }
        }

    }

    /**
     * Redeems content points with a DELETE whose form body is empty; the caller's params form the
     * query.
     */
    public static void redeemUserContentPoints(Context context, String contentID, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "points/content?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            createDELETERequest(context, strURL, new ArrayMap<>(), String.class, callback);
        }

    }

    /**
     * Redeems a voucher key for the current app; the body carries the app id and the key, and the
     * reply is the raw String.
     */
    public static void redeemVoucher(Context context, String key, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            String strURL = BASE_URL_2 + "voucher/redeem?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("app_id", App.readAppID(context));
            param.put("key", key);


            createPOSTRequest(context, strURL, param, String.class, callback);
        }

    }

    /**
     * Sends a code to the resolve endpoint as the form field "key"; the reply is the raw String
     * for the caller to interpret.
     */
    public static void resolve(Context context, String code, ArrayMap<String, String> params, final VolleyCallback callback) {


        if (context != null) {

            String strURL = BASE_URL_2 + "resolve?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            ArrayMap<String, String> keyParams = new ArrayMap<>();
            keyParams.put("key", code);

            createPOSTRequest(context, strURL, keyParams, String.class, callback);
        }

    }


    private static void resolveClientError(Context context, VolleyError volleyError) {

        if (volleyError instanceof TimeoutError) {


        } else if (volleyError instanceof NoConnectionError) {

        } else if (volleyError instanceof AuthFailureError) {

        } else if (volleyError instanceof ServerError) {

        } else if (volleyError instanceof NetworkError) {

        } else if (volleyError instanceof ParseError) {

        }

    }

    /**
     * prefs and strKey are accepted but not read.
     */
    private static <T> void resolveError(final Context context, final Class<T> c, SharedPreferences prefs, String strKey, final VolleyCallback callback, VolleyError error) {
        // A response from the server goes to resolveServerError; an error without one is passed
        // straight to the callback, and a null error delivers nothing.
        try {
            if (error != null && error.networkResponse != null) {
                resolveServerError(context, c, callback, error);
            } else if (error != null) {
                resolveClientError(context, error);
                callback.onError(error);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles HTTP status codes. A 304 is only logged, so the caller receives nothing; 301, 302
     * and 303 issue a new GET to the Location header through createCachedGETRequest with a null
     * key, so the redirected reply is never stored; every other status is reported as an error.
     */
    private static <T> void resolveServerError(Context context, Class<T> c, VolleyCallback callback, VolleyError error) {

        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse != null) {

            switch (networkResponse.statusCode) {

                //Not modified
                case HttpsURLConnection.HTTP_NOT_MODIFIED:
                    Logger.debug("NOT MODIFIED RECEIVED!");
                    break;

                //Redirects: request the URL from the Location header
                case HttpsURLConnection.HTTP_MOVED_PERM:
                case HttpsURLConnection.HTTP_MOVED_TEMP:
                case HttpsURLConnection.HTTP_SEE_OTHER:
                    String newUrl = networkResponse.headers.get("Location");

                    // A redirect without a Location header passes a null URL into the new request.
                    WSAPI2.createCachedGETRequest(context, newUrl, c, callback, null);
                    break;

                default:
                    callback.onError(error);
                    break;
            }
        }
    }

    /**
     * Logs the error and its response body decoded as UTF-8; errors without a response are not
     * logged.
     */
    public static void showErrorMessage(VolleyError volleyError) {
        if (volleyError != null && volleyError.networkResponse != null) {
            Logger.error(TAG, volleyError);

            try {
                String jsonObject = new String(volleyError.networkResponse.data, "UTF-8");
                Logger.error(TAG, jsonObject);
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * Records a check-in. The caller's params go into the query, and the body carries the id, the
     * coordinates as text, the check-in types as a JSON array, the mode and, when a session has
     * one, the external token.
     */
    public static void storeCheckIns(Context context, String strLogStr, String strStatus, String[] strStatusMessage, Double lat, Double lng, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            ArrayMap<String, String> reqParams = new ArrayMap<>();

            String strURL = BASE_URL_2 + "checkins/checkin?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            reqParams.put("id", strLogStr);
            reqParams.put("latitude", String.valueOf(lat));
            reqParams.put("longitude", String.valueOf(lng));

            Gson gson = new Gson();

            // Gson writes the array as JSON, so {"gps", "qr"} becomes ["gps","qr"] and a null
            // array becomes "null".
            String strStatusMessagesJSON = gson.toJson(strStatusMessage);

            reqParams.put("checkintypes", strStatusMessagesJSON);
            reqParams.put("checkinmode", strStatus);

            reqParams = addExternalTokenAsParameter(reqParams);

            createPOSTRequest(context, strURL, reqParams, String.class, callback);
        }

    }


    /**
     * Posts the fingerprint store onto the main looper, so it runs later on the main thread, not
     * inside the caller's stack.
     */
    private static void storeFingerPrint(Object response, String url) {

        new Handler(Looper.getMainLooper()).post(() -> postStoreFingerPrint(response, url));
    }

    /**
     * Sends statistics to the statistics host as the single form field "data".
     */
    public static void storeStastics(Context context, String statistics, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            ArrayMap<String, String> reqParams = new ArrayMap<>();

            String strURL = BASE_URL_STATISTICS + "receivers/app?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            reqParams.put("data", statistics);

            createPOSTRequest(context, strURL, reqParams, String.class, callback);
        }

    }

    /**
     * Posts a virtual experience entry with the id, the comment and the image as a Base64 PNG in
     * the form body, plus the external token when a session has one; imagePost must be non-null.
     */
    public static void storeVirtualExperiencePost(Context context, String strQRCodeShort, Bitmap imagePost, String strCommentPost, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {

            ArrayMap<String, String> reqParams = new ArrayMap<>();

            String strURL = BASE_URL_2 + "checkins/experience?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            reqParams.put("id", strQRCodeShort);

            reqParams.put("comment", strCommentPost);

            reqParams.put("image", convertToBase64(imagePost));

            reqParams = addExternalTokenAsParameter(reqParams);

            createPOSTRequest(context, strURL, reqParams, String.class, callback);
        }

    }

    /**
     * Redeems an invitation for an app, sending the given app id and key as the body.
     */
    public static void subscribe(Context context, final String app_id, final String key, ArrayMap<String, String> params, final VolleyCallback callback) {

        if (context != null) {
            String strURL = BASE_URL_2 + "invitation/redeem?";

            strURL = addOptions(context, strURL, params);

            strURL = addSession(strURL);

            Logger.info(TAG, strURL);

            if (strURL == null) {
                if (callback != null) {
                    callback.onError(new VolleyError("Invalid URL"));
                }
                return;
            }

            ArrayMap<String, String> reqParams = new ArrayMap<>();

            reqParams.put("app_id", app_id);
            reqParams.put("key", key);
            createPOSTRequest(context, strURL, reqParams, String.class, callback);
        }

    }

    /**
     * Updates the user's names without a context check. The screen name is first name, a space and
     * last name, so "A" and "B" give "A B"; the query holds only the base options and the reply is
     * parsed into User.
     */
    public static void updateUserName(Context context, String firstName, String lastName, final VolleyCallback callback) {

        ArrayMap<String, String> params = new ArrayMap<>();

        ArrayMap<String, String> optionalParams = new ArrayMap<>();

        params.put("firstname", firstName);
        params.put("lastname", lastName);
        params.put("screenname", firstName + " " + lastName);

        params.put("app_id", App.readAppID(context));

        String strURL = BASE_URL_2 + "me?";

        strURL = addOptions(context, strURL, optionalParams);

        strURL = addSession(strURL);


        createPUTRequest(context, strURL, params, User.class, callback);

    }


    /**
     * Writes a reply to a file named by the key in the cache directory with the platform default
     * charset; getStringFromCache and loadFromDisk read that same file, and write errors are only
     * logged.
     */
    private void writeServerResponseToCache(Context context, String strServerResponse, String strKey) {
        File cacheFile = new File(context.getCacheDir(), strKey);

        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            OutputStreamWriter osw = new OutputStreamWriter(fos);

            osw.write(strServerResponse);
            osw.flush();

            osw.close();

        } catch (IOException e) {

            Logger.error("Error", e);
        }


    }


}
