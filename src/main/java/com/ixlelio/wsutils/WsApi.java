/*
 * Builds request URLs for a set of backend endpoints and queues authenticated Volley requests for
 * them through RequestManager, handing each result to the caller's callback. Most public methods
 * follow one path. They start from an endpoint path, add the caller's params and device options
 * through addOptions, then the access token from addSession or static_addSessionTest, and finally
 * call one of the create*Request helpers. GET calls parse JSON into the given model class and
 * store a copy in the default SharedPreferences under a per-call key, and the error path reads
 * that copy back when the network fails. Writes send their own form params through
 * createGENERICRequest, and uploads go through MultipartRequest with file parts.
 */
package com.ixlelio.wsutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.LocationKeys;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.network.MultipartRequest;
import com.ixlelio.gntutils.network.ProgressListener;
import com.ixlelio.gntutils.network.RequestManager;
import com.ixlelio.gntutils.network.ResultCallback;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.billing.BillingPurchase;
import com.ixlelio.wsutils.network.AuthStringRequest;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.BoardsList;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Order;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.Weather;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;
import com.ixlelio.wsutils.session.WsSession;
import androidx.collection.ArrayMap;
import media.VideoUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static members and keeps no state of its own; what persists between calls lives in
 * SharedPreferences and in the session object that supplies the token.
 */
public final class WsApi {
    /**
     * Log tag passed to every Logger call that takes one, and also returned by getTag.
     */
    private final static String TAG = "com.ixlelio.wsutils.z2";
    /**
     * Host for write calls and most reads; BASE_URL_PULL below serves the feed-style pulls,
     * weather, polling and image-error reports.
     */
    private static final String BASE_URL = "https://api.backend.example/";
    private static final String BASE_URL_PULL = "https://feed.backend.example/";
    private static final String BASE_URL_CLICK = "https://links.backend.example/";
    /**
     * Used only by getEditProfileUrl.
     */
    private static final String ACCOUNT_URL = "https://profile.backend.example/";
    private static final String SHARE_URL = "https://share.backend.example/";

    /**
     * Creates a post from the caller's params: addOptions writes them into the query string, and
     * they are also handed to the request as its params. The raw String response is delivered
     * without parsing or caching.
     */
    public static void postText(Context context, ArrayMap<String, String> requestParams, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "post?";
        /******************add options********************************************/
        url = addOptions(context, url, requestParams);
        /***********************and Session******************************************/
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new VolleyError("Invalid URL"));
            }
            return;
        }
        Logger.info(TAG, url);

        createPOSTRequest(context, url, requestParams, String.class, callback);
    }


    /**
     * Reads the timeline from the pull host as a Container. The cache key is "api_data_container"
     * followed by the app id, so a later network failure can return the last stored timeline.
     */
    @Deprecated
    public static void getTimeline(Context context, ArrayMap<String, String> requestParams, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL_PULL + "/timeline/index.php?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new VolleyError("Invalid URL"));
            }
            return;
        }
        Logger.debug(url);
        String appId = App.readAppID(context);
        createGETRequest(context, url, Container.class, callback, "api_data_container" + appId);
    }

    /**
     * The url argument is appended to BASE_URL_PULL as given, with no options, no token and no
     * cache key, so a failure has no stored copy to fall back on.
     */
    public static void postPolling(Context context, String url, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        createGETRequest(context, BASE_URL_PULL + url, PostsList.class, callback, null);
    }

    /**
     * Returns the server's raw String answer; with String as the target class, createGETRequest
     * skips parsing, and the null cache key means nothing is stored.
     */
    public static void resolveURL(Context context, ArrayMap<String, String> requestParams, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/resolve?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        createGETRequest(context, url, String.class, callback, null);
    }

    /**
     * Parses one Post and passes no cache key, so nothing is stored on success and the first
     * fallback in createGETRequest is skipped on error.
     */
    public static void getPost(Context context, ArrayMap<String, String> requestParams, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/post?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new VolleyError("URL invalid"));
            }
            return;
        }

        createGETRequest(context, url, Post.class, callback, null);
    }

    /**
     * boardId is placed in the query string as given, without URL encoding, ahead of the caller's
     * params.
     */
    public static void getBoard(Context context, String boardId, ArrayMap<String, String> requestParams, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "board?id=" + boardId + "&";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        // The key depends on the app id only, so every board requested for the same app reads and
        // writes one stored entry.
        String cacheKey = "key_board_data_" + App.readAppID(context);
        if (url == null) {
            if (callback != null) {
                callback.onError(new VolleyError("URL invalid"));
            }
            return;
        }
        createGETRequest(context, url, Board.class, callback, cacheKey);
    }


    /**
     * Sends post_id in the body; the query string carries only the base options and the token,
     * because addOptions gets an empty map.
     */
    public static void flag(Context context, String postId, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/flag?";
        url = addOptions(context, url, new ArrayMap<>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }


        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("post_id", postId);

        createPOSTRequest(context, url, requestParams, String.class, callback);
    }

    /**
     * Calls addBaseOptions directly, so no caller params reach the URL, and takes the token from
     * static_addSessionTest, which reads it through the context rather than the session instance.
     * For example, type "event" and id "7" give the path "/event/participate?id=7&" followed by
     * the options.
     */
    public static void participate(Context context, boolean participate, String objectType, String objectId, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/" + objectType + "/participate?id=" + objectId + "&";
        url = addBaseOptions(context, url);
        url = static_addSessionTest(context, url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", objectId);

        // True sends a POST; false sends a DELETE with the same URL and body params, and unlike
        // follow and like, the id is not appended to the URL a second time.
        if (participate) {
            createPOSTRequest(context, url, params, Interaction.class, callback);
        } else {
            createDELETERequest(context, url, params, Interaction.class, callback);
        }
    }

    /**
     * The reply is parsed as an Interaction; true follows with a POST and false unfollows with a
     * DELETE.
     */
    public static void follow(Context context, boolean follow, String contentId, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/content/follow?id=" + contentId + "&";

        url = addOptions(context, url, new ArrayMap<>());
        url = addSession(url);
        Logger.info(TAG, url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("id", contentId);

        if (follow) {
            createPOSTRequest(context, url, requestParams, Interaction.class, callback);
        } else {
            // For the DELETE the id is appended to the URL as well, and addParamsToUrl drops the
            // trailing "&": "...access_token=T&" with {id: 42} ends as "...access_token=T&id=42".
            url = addParamsToUrl(url, requestParams);
            createDELETERequest(context, url, requestParams, Interaction.class, callback);
        }
    }

    /**
     * The caller's params go into the query string while the body carries only the message id; the
     * reply is parsed as an Interaction.
     */
    public static void voteDown(Context context, ArrayMap<String, String> params, String id, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/message/downvote?";
        url = addOptions(context, url, params);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("id", id);

        createPOSTRequest(context, url, requestParams, Interaction.class, callback);

    }

    /**
     * Same steps as voteDown, with the upvote path.
     */
    public static void voteUp(Context context, ArrayMap<String, String> params, String id, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/message/upvote?";
        url = addOptions(context, url, params);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("id", id);

        createPOSTRequest(context, url, requestParams, Interaction.class, callback);

    }

    /**
     * The item id appears twice, once in the query string and once in the body.
     */
    public static void vote(Context context, String containerGroupItemId, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/contentgroupitem/vote?id=" + containerGroupItemId + "&";
        url = addOptions(context, url, new ArrayMap<>());
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }
        Logger.debug(TAG, url);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", containerGroupItemId);
        createPOSTRequest(context, url, params, Interaction.class, callback);
    }

    /**
     * objectType chooses the path segment, so "post" gives "/post/like?id=...". True posts a like,
     * and false deletes it with the id also put into the URL, as in follow.
     */
    public static void like(Context context, boolean like, String objectType, String objectId, ArrayMap<String, String> params, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/" + objectType + "/like?id=" + objectId + "&";
        url = addOptions(context, url, params);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
            return;
        }

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("id", objectId);

        if (like) {
            createPOSTRequest(context, url, requestParams, Interaction.class, callback);
        } else {
            url = addParamsToUrl(url, requestParams);
            createDELETERequest(context, url, requestParams, Interaction.class, callback);
        }
    }

    /**
     * Uploads the file as the multipart part "file" and sends params both in the query string and
     * to the request. The response and any error reach callback through the UserResponseListener
     * and GuardedErrorForwarder wrappers.
     */
    public static void setProfilePhoto(Context context, File file, ArrayMap<String, String> params, ThrowableCallback callback, ProgressListener listener) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/me/photo?";
        url = addOptions(context, url, params);
        url = addSession(url);

        ArrayMap<String, File> fileParams = new ArrayMap<>();
        fileParams.put("file", file);

        MultipartRequest uploadReq = new MultipartRequest(new GuardedErrorForwarder(callback), new UserResponseListener(callback), fileParams, params, listener, url);
        RequestManager.getInstance(context).addToRequestQueue(uploadReq);
    }

    /**
     * Reads the picture size from the file named by ws_file_path and writes pic_width and
     * pic_height into the caller's map. The caller sees these keys afterwards, and they go out in
     * both the query string and the request params. Both lambdas pass this same map back, so the
     * caller can tell which upload finished.
     */
    public static void uploadImage(Context context, String url, ArrayMap<String, String> params,
                                   ResultCallback callback, ProgressListener listener) {
        if (context == null) {
            return;
        }
        int picWidth = CameraFiles.getFileWidth(params.getOrDefault("ws_file_path", null));
        int picHeight = CameraFiles.getFileHeight(params.getOrDefault("ws_file_path", null));

        //Put Width and height of the picture into RequestParams
        params.put("pic_width", String.valueOf(picWidth));
        params.put("pic_height", String.valueOf(picHeight));

        url = addOptions(context, url, params);
        url = addSession(url);

        // The same ws_file_path is sent as the "file" part, so the map must hold this key: a null
        // path makes the File constructor throw.
        File file = new File(params.getOrDefault("ws_file_path", null));
        ArrayMap<String, File> fileParams = new ArrayMap<>();
        fileParams.put("file", file);

        MultipartRequest uploadReq = new MultipartRequest(
                error -> notifyUploadError(callback, params, error),
                response -> notifyUploadSuccess(callback, params, response),
                params, listener, url, fileParams);
        Logger.debug(TAG, uploadReq.getUrl());
        RequestManager.getInstance(context).addToRequestQueue(uploadReq);
    }

    /**
     * Adds vid_width, vid_height and duration, read from video_path, to the caller's map before
     * the URL is built, so these values are part of the query string as well as the request
     * params.
     */
    public static void uploadVideo(Context context, ArrayMap<String, String> requestParams, ResultCallback callback, ProgressListener listener) {
        if (context == null) {
            return;
        }
        int videoWidth = VideoUtils.getVideoWidth(requestParams.getOrDefault("video_path", null));
        int videoHeight = VideoUtils.getVideoHeight(requestParams.getOrDefault("video_path", null));
        int videoDuration = VideoUtils.getDuration(requestParams.getOrDefault("video_path", null));

        //Put width, height and duration of the video into RequestParams
        requestParams.put("vid_width", String.valueOf(videoWidth));
        requestParams.put("vid_height", String.valueOf(videoHeight));
        requestParams.put("duration", String.valueOf(videoDuration));

        String url = BASE_URL + "post?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new VolleyError("Invalid URL"), requestParams);
            }
            return;
        }


        // requestParams must contain compressed_video_path. An empty value means the original
        // video_path file is sent; any other value is sent instead of the original.
        File videofile = null;
        if (requestParams.getOrDefault("compressed_video_path", null).isEmpty()) {
            videofile = new File(requestParams.getOrDefault("video_path", null));
        } else {
            videofile = new File(requestParams.getOrDefault("compressed_video_path", null));
        }
        // The thumbnail goes in the "file" part and the video in "videofile"; both listeners
        // receive the thumbnail file and the params map.
        File thumbfile = VideoUtils.getThumbnail(context, requestParams.getOrDefault("thumbnail_path", null));
        ArrayMap<String, File> fileParams = new ArrayMap<>();
        fileParams.put("videofile", videofile);
        fileParams.put("file", thumbfile);

        MultipartRequest uploadReq =
                new MultipartRequest(new ThumbnailErrorListener(callback, thumbfile, requestParams),
                        new ThumbnailSuccessListener(callback, thumbfile, requestParams),
                        requestParams, listener, url, fileParams);
        Logger.debug(TAG, uploadReq.getUrl());

        RequestManager.getInstance(context).addToRequestQueue(uploadReq);
    }

    /**
     * The order is sent as one form field, "order", holding its Gson JSON; the caller's
     * requestParams only shape the query string.
     */
    public static void sendOrder(Context context, ArrayMap<String, String> requestParams, Order order, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/order?&";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        Logger.info(TAG, url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("order", new Gson().toJson(order));


        createPOSTRequest(context, url, params, String.class, callback);
    }


    /**
     * Unlike the other calls, no device options are added: "&" is put on the given url, then only
     * the token, so "cfg?x=1" becomes "cfg?x=1&access_token=T&". The response goes to
     * VirtualUserResponseListener together with the class to parse into.
     */
    public static void getSettings(Context context, String url, ThrowableCallback callback, Class<RootSettings> clazz) {
        if (context == null) {
            return;
        }
        if (url == null) {
            callback.onError(new NullPointerException("Config url must not be null!"));
            return;
        }
        url = addSession(url + "&");
        Logger.debug(TAG, url);

        AuthStringRequest rootSettingsReq = new AuthStringRequest(context, Request.Method.GET, url,
                new VirtualUserResponseListener(clazz, context, callback), new ErrorCallbackForwarder(callback));
        RequestManager.getInstance(context).addToRequestQueue(rootSettingsReq);
    }

    /**
     * Sends to the default post endpoint on BASE_URL.
     */
    public static void uploadImage(Context context, ArrayMap<String, String> requestParams,
                                   ResultCallback callback, ProgressListener listener) {
        uploadImage(context, BASE_URL + "post?", requestParams, callback, listener);
    }

    /**
     * The cache key uses the "id" request param, so each group id keeps its own stored copy; a
     * missing id puts the text "null" into the key. A non-null suffix is appended after the id.
     */
    public static void getContentGroups(Context context, ArrayMap<String, String> requestParams, ThrowableCallback callback, String cacheKeySuffix) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/contents/group?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        String cacheKey = "key_content_groups_data_" + requestParams.getOrDefault("id", null);
        if (cacheKeySuffix != null) {
            cacheKey += cacheKeySuffix;
        }

        getContent(context, url, requestParams, callback, cacheKey);
    }

    /**
     * One stored pool is kept per app id.
     */
    public static void getContentPool(Context context, ArrayMap<String, String> params, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/contents/pool?";
        url = addOptions(context, url, params);
        url = addSession(url);
        String cacheKey = "key_content_pool_data_" + App.readAppID(context);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Throwable("Invalid URL"));
            }
            return;
        }
        getContent(context, url, params, callback, cacheKey);
    }

    /**
     * Same path as getContentGroups but on the pull host. The key uses the app id instead of the
     * group id, under the same "key_content_groups_data_" prefix.
     */
    public static void pullContentGroups(Context context, ArrayMap<String, String> requestParams, ThrowableCallback callback, String cacheKeySuffix) {
        if (context == null) {
            return;
        }
        String url = BASE_URL_PULL + "/contents/group?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        String cacheKey = "key_content_groups_data_" + App.readAppID(context);
        if (cacheKeySuffix != null) {
            cacheKey += cacheKeySuffix;
        }

        getContent(context, url, requestParams, callback, cacheKey);
    }

    /**
     * The body holds container_id, description and app_id; the query string carries only the base
     * options and the token.
     */
    public static void sendQuestion(Context context, String containerId, String description, String appId, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/post?";
        url = addOptions(context, url, new ArrayMap<>());
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("container_id", containerId);
        params.put("description", description);
        params.put("app_id", appId);

        createPOSTRequest(context, url, params, String.class, callback);

    }

    /**
     * Weather comes from the pull host and is stored per app id under "key_weather_data_".
     */
    public static void getWeather(Context context, ArrayMap<String, String> requestParams, ThrowableCallback throwableCallback) {

        if (context == null) {
            return;
        }

        String url = BASE_URL_PULL + "/weather/?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);

        if (url == null) {
            if (throwableCallback != null) {
                throwableCallback.onError(new VolleyError("Invalid URL"));
            }
            return;
        }
        Logger.info(TAG, url);
        String appId = App.readAppID(context);

        createGETRequest(context, url, Weather.class, throwableCallback, "key_weather_data_" + appId);
    }

    /**
     * Registers a push token. app_id comes from the string resource, while updateFCM takes it from
     * its argument. push_device is always "AND", the same value addBaseOptions sends as os_name.
     */
    public static void sendRegistrationToServer(Context context, String refreshedToken, ArrayMap<String, String> requestParams, ThrowableCallback throwableCallback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/pushkey?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        if (url == null) {
            if (throwableCallback != null) {
                throwableCallback.onError(new Throwable("Invalid URL"));
            }
            return;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("app_id", context.getString(StringResources.app_id));
        params.put("push_device", "AND");
        params.put("push_key", refreshedToken);

        createPOSTRequest(context, url, params, String.class, throwableCallback);
    }

    /**
     * Uses its own listeners instead of createGETRequest so that the list is stored under
     * appListKey on success and read back on certain errors.
     */
    public static void getApps(Context context, ArrayMap<String, String> params, ThrowableCallback callback) {

        if (context == null) {
            return;
        }

        String url = BASE_URL + "/apps?";
        url = addOptions(context, url, params);
        url = addSession(url);
        Logger.debug(TAG, url);
        // With app id "12" the key is "key_app_list__data_12", with two underscores in the middle.
        String appListKey = "key_app_list" + "_" + "_data_" + App.readAppID(context);

        final SharedPreferences settings = AppUtils.getDefaultSharedPreferences(context);

        AuthStringRequest request = new AuthStringRequest(context, Request.Method.GET, url, new WorldShakingSDK.WSResponseListener<App.AppList>(callback) {

                    @Override
                    protected void onSuccess(App.AppList response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                        if (settings != null) {
                            settings.edit().putString(appListKey, new Gson().toJson(response)).apply();
                        }
                    }
                }, new WorldShakingSDK.WSErrorListener(callback) {

                    @Override
                    protected void onError(Exception e) {
                        // The stored list is returned only when the exception carries a cause. An
                        // error without one, or no stored list, goes to onError.
                        if (e.getCause() != null && settings != null && settings.contains(appListKey)) {
                            String s_prevData = settings.getString(appListKey, "");
                            App.AppList prevList = new Gson().fromJson(s_prevData, App.AppList.class);
                            callback.onSuccess(prevList);
                        } else if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }

        );
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts the token to the same pushkey endpoint as sendRegistrationToServer, with the app id
     * supplied by the caller.
     */
    public static void updateFCM(Context context, String token, String appId, ArrayMap<String, String> params, ThrowableCallback callback) {

        if (context == null) {
            return;
        }

        String url = BASE_URL + "/pushkey?";
        url = addOptions(context, url, params);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
            return;
        }

        ArrayMap<String, String> parameters = new ArrayMap<>();
        parameters.put("app_id", appId);
        parameters.put("push_device", "AND");
        parameters.put("push_key", token);

        createPOSTRequest(context, url, parameters, String.class, callback);
    }

    /**
     * The base URL comes from a string resource rather than the constants here. The token comes
     * from static_addSessionTest, and the request goes through WSAPI2's createGETRequest with a
     * VolleyCallback instead of this class's helper.
     */
    public static void getBoards(Context context, ArrayMap<String, String> params, VolleyCallback callback) {
        if (context == null) {
            return;
        }

        String url = context.getString(StringResources.boards_url_me) + "?";
        url = addOptions(context, url, params);
        url = static_addSessionTest(context, url);
        String cacheKey = "api_data_boards" + App.readAppID(context);
        if (url == null) {
            if (callback != null) {
                callback.onError(new VolleyError("Invalid URL"));
            }
            return;
        }
        WSAPI2.createGETRequest(context, url, BoardsList.class, callback, cacheKey);
    }

    /**
     * Exposes TAG so other code can log under the same tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * params is not used: the url must already be complete. Parses Content and stores it under
     * cacheKey.
     */
    public static void getContent(final Context context, String url, final ArrayMap<String, String> params, final ThrowableCallback callback, String cacheKey) {
        createGETRequest(context, url, Content.class, callback, cacheKey);
    }

    /**
     * Does the same as the five-argument getContent, for the pull variant.
     */
    private static void pullContent(final Context context, String url, final ArrayMap<String, String> params, final ThrowableCallback callback, String cacheKey) {
        createGETRequest(context, url, Content.class, callback, cacheKey);
    }

    /**
     * The cache key is "api_data_content" plus the "id" param when present, so id "9" gives
     * "api_data_content9". Without an id the key is "api_data_content" alone, shared by every such
     * call.
     */
    public static void getContent(Context context, ArrayMap<String, String> params, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/content?";
        url = addOptions(context, url, params);
        url = addSession(url);
        String id = "";
        if (params.getOrDefault("id", null) != null) {
            id = params.getOrDefault("id", null);
        }
        if (id != null && id.isEmpty() && params.getOrDefault("id", null) != null) {
            id = params.getOrDefault("id", null);
        }
        String cacheKey = "api_data_content";
        if (id != null) {
            cacheKey += id;
        }

        getContent(context, url, params, callback, cacheKey);
    }


    /**
     * The key is "api_data_content" plus the app id and the optional suffix, and the token comes
     * from static_addSessionTest.
     */
    public static void pullContent(Context context, ArrayMap<String, String> params, ThrowableCallback callback, String cacheKeySuffix) {
        if (context == null) {
            return;
        }
        String url = BASE_URL_PULL + "/content?";
        url = addOptions(context, url, params);
        url = static_addSessionTest(context, url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Throwable("Invalid URL"));
            }
            return;
        }
        String cacheKey = "api_data_content" + App.readAppID(context);
        if (cacheKeySuffix != null) {
            cacheKey += cacheKeySuffix;
        }

        pullContent(context, url, params, callback, cacheKey);
    }

    /**
     * Returns the account page URL with only the token and no device options; with no session
     * token the result is the base URL plus "?".
     */
    public static String getEditProfileUrl() {
        return addSession(ACCOUNT_URL + "?");
    }

    /**
     * Parses the reply as a WSOrderList and stores nothing, so a failure always reaches onError.
     */
    public static void getOrderHistory(Context context, ArrayMap<String, String> params, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/orders?&";
        url = addOptions(context, url, params);
        url = addSession(url);
        Logger.info(TAG, url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
            return;
        }

        final SharedPreferences settings = AppUtils.getDefaultSharedPreferences(context);

        // Successes reach the callback, and the error listener forwards failures to it.
        AuthStringRequest request = new AuthStringRequest(context, Request.Method.GET, url, new WorldShakingSDK.WSResponseListener<WSOrderList>(callback) {

                    @Override
                    protected void onSuccess(WSOrderList response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new WorldShakingSDK.WSErrorListener(callback) {

                    @Override
                    protected void onError(Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }

        );
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * channelId goes into the path without URL encoding.
     */
    public static void pullChannel(Context context, String channelId, ArrayMap<String, String> requestParams, ThrowableCallback callback, boolean channelOnly) {
        if (context == null) {
            return;
        }
        String url = BASE_URL_PULL + "channel/" + channelId + "?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Throwable("URL invalid"));
            }
            return;
        }

        Logger.debug(TAG, url);
        // The key is app id plus channel id, with "userrelated" added when channelOnly, so the two
        // variants of one channel are stored apart.
        String cacheKey = "api_data_channel" + App.readAppID(context) + channelId;
        if (channelOnly) {
            cacheKey = cacheKey + "userrelated";
        }

        createGETRequest(context, url, Channel.class, callback, cacheKey);
    }

    /**
     * The virtual user key comes from the package-named preferences, not the default ones used for
     * caching, and is sent only when non-empty. These values are appended as they are, without the
     * encoding addOptions applies to request params.
     */
    private static String addBaseOptions(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String vUserKey = preferences.getString("virtual_user_key", "");
        if (!vUserKey.equals("")) {
            url += "virtual_user_key=" + vUserKey + "&";
        }
        // Each line reassigns url, so if one step throws, the pieces before it stay: a failure on
        // the app_id resource leaves version, os_version and os_name in the URL and drops the
        // rest.
        try {
            url += "version=" + AppUtils.getVersionName(context) + "&";
            url += "os_version=" + Build.VERSION.SDK_INT + "&";
            url += "os_name=" + "AND" + "&";
            url += "app_id=" + context.getString(StringResources.app_id) + "&";
            url += "subapp_id=" + App.readAppID(context) + "&";
            url += "locale=" + Locale.getDefault().toString() + "&";
            url += "language=" + context.getResources().getConfiguration().locale.getLanguage() + "&";
            // LAT and LONG are read from LocationHelper's static fields at the moment of the call.
            url += LocationKeys.KEY_LAT + "=" + LocationHelper.LAT + "&";
            url += LocationKeys.KEY_LONG + "=" + LocationHelper.LONG + "&";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;

    }

    /**
     * Request params are appended first, then the shared base options, and callers append the
     * access token last. Every piece ends with "&", so the next piece can be added directly.
     * Keys and values are UTF-8 encoded before they are appended.
     */
    private static String addOptions(Context context, String url, ArrayMap<String, String> requestParams) {
        // String.valueOf turns a null key or value into the text "null" instead of throwing;
        // URLEncoder turns a space into "+", so {q: "a b"} adds "q=a+b&".
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            try {
                url += URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        url = addBaseOptions(context, url);
        return url;
    }

    /**
     * As in addOptions, keys and values are UTF-8 encoded, but here the final "&" is cut off. For
     * example, "x?a=1&" with {id: 5} becomes "x?a=1&id=5".
     */
    private static String addParamsToUrl(String url, ArrayMap<String, String> requestParams) {
        try {
            for (String key : requestParams.keySet()) {
                url += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(requestParams.getOrDefault(key, null), "UTF-8") + "&";
            }
            // With an empty map this cuts the trailing "&" of the incoming url. Unlike addOptions,
            // values go to the encoder without String.valueOf.
            return url.substring(0, url.length() - 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * Reads the token through WsSession.getAccessToken(context); with no token the url comes back
     * unchanged.
     */
    private static String static_addSessionTest(Context context, String url) {
        if (WsSession.getAccessToken(context) != null) {
            url += "access_token=" + WsSession.getAccessToken(context) + "&";
        }
        return url;
    }

    /**
     * Uses the session singleton. When there is no session or no token, the URL goes out without
     * access_token and no error is raised here.
     */
    private static String addSession(String url) {
        WsSession session = WsSession.getInstance();
        if (session != null && session.getAccessToken() != null) {
            url += "access_token=" + session.getAccessToken() + "&";
        }
        return url;
    }

    /**
     * These three wrappers differ only in the HTTP method they pass to createGENERICRequest.
     */
    private static <T extends Object> void createDELETERequest(Context context, String url, ArrayMap<String, String> params, final Class<T> tClass, final ThrowableCallback callback) {
        createGENERICRequest(context, Request.Method.DELETE, url, params, tClass, callback);
    }

    private static <T extends Object> void createPUTRequest(Context context, String url, ArrayMap<String, String> params, final Class<T> tClass, final ThrowableCallback callback) {
        createGENERICRequest(context, Request.Method.PUT, url, params, tClass, callback);
    }

    private static <T extends Object> void createPOSTRequest(Context context, String url, ArrayMap<String, String> params, final Class<T> tClass, final ThrowableCallback callback) {
        createGENERICRequest(context, Request.Method.POST, url, params, tClass, callback);
    }

    /**
     * A null cacheKey turns off both storing the parsed result and the first fallback lookup on
     * error.
     */
    private static <T extends Object> void createGETRequest(Context context, String url, final Class<T> tClass,
                                                            final ThrowableCallback callback, final String cacheKey) {
        final SharedPreferences settings = AppUtils.getDefaultSharedPreferences(context);
        Logger.debug(TAG, url);
        AuthStringRequest stringRequest = new AuthStringRequest(context, Request.Method.GET, url, response -> {
            if (callback != null) {
                try {
                    // isInstance(new String()) is true when tClass is String or a supertype such
                    // as Object; the raw body then goes to onSuccess and nothing is stored.
                    if (tClass.isInstance(new String())) {
                        callback.onSuccess(response);
                    } else {
                        // Parsing uses a builder with WSObjectAdapterFactory, while the stored
                        // copy is written, and later read back, with a plain Gson.
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());
                        Object toConv = builder.create().fromJson(response, tClass);
                        // The copy is stored only after onSuccess returns. If parsing or onSuccess
                        // throws, the catch sends that exception to onError and nothing is stored.
                        callback.onSuccess(toConv);
                        if (settings != null && cacheKey != null) {
                            settings.edit().putString(cacheKey, new Gson().toJson(toConv)).apply();
                        }
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
            return;
        }, error -> {
            try {
                // A stored copy under cacheKey is handed to the callback before the error is
                // inspected; only a redirect then goes on below to deliver the fresh result too.
                if (settings != null && cacheKey != null && settings.contains(cacheKey)) {
                    callback.onSuccess(new Gson().fromJson(settings.getString(cacheKey, ""), tClass));
                    // Statuses 301 to 303 continue to the redirect branch; any other status, or no
                    // response at all, stops here after the stored copy.
                    if (error.networkResponse == null || error.networkResponse.statusCode < 301 || error.networkResponse.statusCode > 303) {
                        return;
                    }
                }
                // With no stored copy and no network response, for example a timeout,
                // networkResponse is null. Reading statusCode then throws, and the outer catch
                // passes the original error to the callback.
                NetworkResponse networkResponse = error.networkResponse;
                // Only 301, 302 and 303 count as redirects; other statuses try the copy stored
                // under the url before calling onError.
                if (301 != networkResponse.statusCode && 302 != networkResponse.statusCode && 303 != networkResponse.statusCode) {

                    // the second cache lookup is keyed by the request url
                    if (settings != null && settings.contains(url)) {
                        try {
                            String cachedData = settings.getString(url, "");
                            Object toConv = new Gson().fromJson(cachedData, tClass);
                            if (toConv != null) {
                                if (callback != null) {
                                    callback.onSuccess(toConv);
                                }
                                return;
                            }
                        } catch (Exception ec) {
                            // A stored value that fails to parse sends the Volley error, not the
                            // parse exception, to onError.
                            ec.printStackTrace();
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    } else if (callback != null) {
                        try {
                            callback.onError(error);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // follow the redirect without caching
                    createGETRequest(context, networkResponse.headers.get("Location"), tClass, callback, null);
                }
            } catch (Exception e) {
                // Any exception in this listener, including one thrown by the callback, ends as
                // onError with the original Volley error when callback is non-null.
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * params are handed to ParamsRequest2. The response goes to JsonResponseListener with the
     * target class, and errors go to ErrorForwardListener. No cache key is involved, so writes
     * have no stored fallback.
     */
    private static <T extends Object> void createGENERICRequest(Context context, int method, String url, final ArrayMap<String, String> params, final Class<T> tClass, final ThrowableCallback callback) {
        Logger.debug(TAG, url);
        ParamsRequest2 stringRequest = new ParamsRequest2(context, method, url, new JsonResponseListener(callback, tClass), new ErrorForwardListener(callback), params);

        RequestManager.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * The body carries the app id, object type "message" and the message id; the query string
     * holds only the base options and the token.
     */
    public static void flagMessage(Context context, String messageId, String reason, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/flag?";
        url = addOptions(context, url, new ArrayMap<>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("app_id", App.readAppID(context));
        requestParams.put("object_type", "message");
        requestParams.put("object_id", messageId);
        requestParams.put("reason", "Test");

        createPOSTRequest(context, url, requestParams, String.class, callback);
    }

    /**
     * Each purchase field is copied into a form field, with the numeric time and state sent as
     * text through String.valueOf; purchase must not be null.
     */
    public static void postPremiumContent(Context context, BillingPurchase purchase, ArrayMap<String, String> requestParams, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL + "/premium?";
        url = addOptions(context, url, requestParams);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Invalid URL"));
            }
            return;
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("developer_payload", purchase.getDeveloperPayload());
        params.put("item_type", purchase.getItemType());
        params.put("order_id", purchase.getOrderId());
        params.put("signature", purchase.getSignature());
        params.put("sku", purchase.getSku());
        params.put("token", purchase.getToken());
        params.put("purchase_time", String.valueOf(purchase.getPurchaseTime()));
        params.put("purchase_state", String.valueOf(purchase.getPurchaseState()));

        createPOSTRequest(context, url, params, String.class, callback);
    }

    /**
     * The report is sent as a GET on the pull host with postId in the query string. No token is
     * added, and the raw response is neither parsed nor stored.
     */
    public static void flagImageLoadingError(Context context, String postId, ThrowableCallback callback) {
        if (context == null) {
            return;
        }
        String url = BASE_URL_PULL + "flags/index.php?post_id=" + postId + "&";
        url = addOptions(context, url, new ArrayMap<>());

        createGETRequest(context, url, String.class, callback, null);
    }

    /**
     * Errors are passed on, including one without a message.
     */
    public static void notifyUploadError(ResultCallback callback, ArrayMap<String, String> requestParams, VolleyError error) {
        // A null error is dropped without calling the callback.
        if (callback != null && error != null) {
            callback.onError(error, requestParams);
        }
    }

    /**
     * Hands back the raw response together with the same params map the upload used.
     */
    public static void notifyUploadSuccess(ResultCallback callback, ArrayMap<String, String> requestParams, String response) {
        if (callback != null) callback.onSuccess(response, requestParams);
    }

}
