/*
 * Parses a JSON response, reads its type and id through ContentJsonParser, and opens either
 * content by id or a link, reporting to an optional ActionCallback. The constructor runs the
 * resolution immediately. Types other than content and url report an error. A JSON parsing failure
 * is only printed, so the callback hears nothing.
 */
package com.ixlelio.wsutils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.wsutils.helper.ObjectOpener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseTypeResolver {

    private final static String TAG = "com.ixlelio.wsutils.c2";

    private AppCompatActivity mActivity;
    private String mResponse;
    /**
     * May be null; every use checks it first.
     */
    private ActionCallback mCallback;

    public ResponseTypeResolver(AppCompatActivity activity, String response, ActionCallback callback) {
        mActivity = activity;
        mResponse = response;
        mCallback = callback;

        resolveType();
    }

    /**
     * Reports an error for an empty id and success otherwise, before anything opens;
     * ObjectOpener.openContent is called in both cases.
     */
    private void openContentByPublicID(String contentID) {

        if (contentID.isEmpty()) {
            if (mCallback != null) {
                mCallback.onError();
            }
        } else {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }

        ObjectOpener.openContent(contentID, mActivity);
    }

    /**
     * Same pattern as openContentByPublicID: an empty link reports an error and any other link
     * reports success, and launchLink runs either way.
     */
    private void openUrl(String link) {

        if (link.isEmpty()) {
            if (mCallback != null) {
                mCallback.onError();
            }
        } else {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }

        WSFragmentActivity.launchLink(mActivity, link);
    }

    private void resolveType() {

        try {
            JSONObject jsonObject = new JSONObject(mResponse);

            String type = ContentJsonParser.getType(jsonObject);
            String id = ContentJsonParser.getId(jsonObject);

            switch (type) {
                case "content":
                    openContentByPublicID(id);
                    break;

                case "url":
                    openUrl(id);
                    break;

                default:
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                    break;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
