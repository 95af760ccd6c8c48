/*
 * Reads the server's resolution of a URL and opens the matching object. The response is parsed as
 * JSON. A non-empty settings field becomes a Menu2 opened through the ObjectOpener. Otherwise the
 * type field selects content, post or app handling, each reading the object field. An unrecognised
 * type and a failed request both load the original URL in a web view.
 */
package com.ixlelio.wsutils.helper;

import com.google.gson.Gson;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Post;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlResolveListener implements ThrowableCallback {
    final ObjectOpener objectOpener;
    final String url;

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((String) objResponse);
    }

    public void onSuccess(String response) {
        try {
            JSONObject jObject = new JSONObject(response);

            // A response with settings opens a menu entry, otherwise the typed object is opened
            String strSettings = jObject.optString("settings");
            // On Android, optString returns an empty string for a missing key, so an absent
            // settings field falls through to the type switch instead of throwing.
            if (strSettings != null && !strSettings.isEmpty()) {
                Menu2 menuEntry = new Gson().fromJson(jObject.getString("settings"), Menu2.class);
                objectOpener.openObjectFromJSON(menuEntry);
            } else {
                // getString throws JSONException when type or object is missing. The catch below
                // only prints the stack trace, so such a response opens nothing, whereas a failed
                // request falls back to the web view.
                String type = jObject.getString("type");
                switch (type) {
                    case "content":
                        // Content is handed to the opener as the raw JSON string of the object
                        // field, while post and app are deserialised with Gson here first.
                        String jObj = jObject.getString("object");
                        ObjectOpener.createAndOpenContentFromJson(objectOpener, jObj);
                        break;
                    case "post":
                        Post objPost = new Gson().fromJson(jObject.getString("object"), Post.class);
                        ObjectOpener.createAndOpenPostFromObject(objectOpener, objPost);
                        break;
                    // "app" and "mainentry" share this branch and are both parsed as App.
                    case "app":
                    case "mainentry":
                        App objApp = new Gson().fromJson(jObject.getString("object"), App.class);
                        objectOpener.createAndOpenApp(objApp);
                        break;
                    default:
                        // Any other type value loads the URL given at construction in a web view.
                        WSFragmentActivity.launchWebView(objectOpener.mActivity, url, null, null);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public UrlResolveListener(ObjectOpener objectOpener, String url) {
        this.objectOpener = objectOpener;
        this.url = url;
    }

    /**
     * When the resolve request fails, the link is still shown by loading the stored url in a web
     * view.
     */
    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        WSFragmentActivity.launchWebView(objectOpener.mActivity, url, null, null);
    }
}
