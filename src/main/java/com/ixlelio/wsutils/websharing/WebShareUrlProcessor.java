package com.ixlelio.wsutils.websharing;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.url.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Class for processing an incomming webshare url.
 * Extracts media type, media url and share destination
 * from webshare url.
 */
public final class WebShareUrlProcessor {

    private static final String TAG = "com.ixlelio.wsutils.websharing.a";
    /** ArrayList with supported share destinations */
    private ArrayList <String> mSupportedApps = new ArrayList <>(
            Arrays.asList("FACEBOOK", "INSTAGRAM", "WHATSAPP", "SNAPCHAT", "TWITTER", "PINTEREST", "LINKEDIN", "ALL")
    );
    /** ArrayList with supported types */
    private ArrayList <String> mSupportedTypes = new ArrayList<>(Arrays.asList(
            WebShareHandler.TYPE_IMG, WebShareHandler.TYPE_URL, WebShareHandler.TYPE_VID));
    /** Decoded url */
    private String mDecodedUrl;
    /** Media Type */
    private String mMediaType;
    /** Media Url */
    private String mMediaUrl;
    /** Share Destination */
    private String mShareDestination;

    /**
     * 
     * Constructor method for WebShareUrlProcessor
     * While calling the constructor method, a given
     * webshare url will be processed
     *
     * @param url Url of current startpoint intent as encoded String
     */
    public WebShareUrlProcessor(String url) {
        
        /* Set decoded url */
        setDecodedUrl(url);
        /* Set media type and share destination */
        setMediaTypeAndShareDestination();
        /* Set media url */
        setMediaUrl();
    }

    /**
     * Set passed url as decoded url
     *
     * @param url Url of current startpoint intent as encoded String
     */
    private void setDecodedUrl(String url) {
        mDecodedUrl = UrlUtils.decodeUrl(url);
    }

    /**
     * Set the media type by parsing the decoded url 
     * string
     */
    private void setMediaType() {

        try {
            // Every type found in the url is checked and the one occurring earliest in the url
            // wins, so a marker inside the embedded media url is ignored.
            int firstIndex = -1;
            for (String type: mSupportedTypes) {
                int index = mDecodedUrl.indexOf(type);
                if (index >= 0 && (firstIndex < 0 || index < firstIndex)) {
                    /* Determine media type */
                    mMediaType = type;
                    firstIndex = index;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Only index errors are caught; a null decoded url would throw a NullPointerException
            // out of the constructor.
            Logger.error(TAG, e);
        }
    }

    /**
     * Call methods to determine media type and share
     * destination
     */
    private void setMediaTypeAndShareDestination() {
        // The media type must be set before setMediaUrl runs, because the url is cut after the
        // type marker.
        setMediaType();
        setShareDestination();
    }

    /**
     * Set media url which is the substring of the
     * decoded url + the length of the type string
     */
    private void setMediaUrl() {

        try {
            mMediaUrl = mDecodedUrl.substring(mDecodedUrl.indexOf(mMediaType) + mMediaType.length());

        } catch (Exception e) {
            Logger.error(TAG, "Error of parsing image url: " + e);
        }
    }

    /**
     * Determine current share destination by
     * iterating over supported destinations
     */
    private void setShareDestination() {

        try {
            // As with types, the last matching destination in list order wins, and "ALL" is
            // checked last.
            for (String app: mSupportedApps) {
                if (mDecodedUrl.contains(app)) {
                    /* Determine share destination */
                    mShareDestination = app;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error(TAG, e);
        }
    }

    public String getMediaType() {

        // The getters return an empty string instead of null, so callers can switch on the values
        // safely.
        if (null == mMediaType) {
            return "";
        }
        return mMediaType;
    }

    public String getMediaUrl() {

        if (null == mMediaUrl) {
            return "";
        }
        return mMediaUrl;
    }

    public String getShareDestination() {

        if (null == mShareDestination) {
            return "";
        }
        return mShareDestination;
    }
}
