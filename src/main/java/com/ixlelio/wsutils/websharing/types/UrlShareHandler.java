package com.ixlelio.wsutils.websharing.types;

import android.content.Context;
import android.content.Intent;

import com.ixlelio.wsutils.websharing.WebShareHandler;

/**
 * Class to handle WebShare URLs
 *
 */
public final class UrlShareHandler extends WebShareHandler {

    private static final String TAG = "com.ixlelio.wsutils.websharing.types.d";

    /**
     * Constructor method of UrlShareHandler
     *
     * @param context Context of UrlShareHandler
     * @param url Url which will be shared via WebShare
     * @param shareDestination Name of app to share this URL
     */
    public UrlShareHandler(Context context, String url, String shareDestination) {

        /* Set context */
        setContext(context);
        /* Set url */
        setUrl(url);
        /* Set name of destination app for sharing */
        setShareDestination(shareDestination);
        /* Share URL to destination app */
        shareURL();
    }

    /**
     * Share the provided URL to destination app
     */
    private void shareURL() {

        try {
            String packageName = getShareDestinationName(mShareDestination);

            // Exceptions, including a missing activity for the intent, are only printed.
            Intent intent = getURLShareIntentForPackage(mContext, mUrl, packageName);
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
