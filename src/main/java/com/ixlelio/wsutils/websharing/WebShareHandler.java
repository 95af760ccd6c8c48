package com.ixlelio.wsutils.websharing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.websharing.types.ImageShareHandler;
import com.ixlelio.wsutils.websharing.types.UrlShareHandler;
import com.ixlelio.wsutils.websharing.types.VideoShareHandler;

/**
 *
 * WebShareHandler class to get WebShare URL,
 * process the url and determine the media type
 * call the corresponding UI handling for media
 * type
 */
public class WebShareHandler extends ShareUtils {

    private static final String TAG = "com.ixlelio.wsutils.websharing.c";

    /**
     * These markers are both the path segments searched for in the url and the switch keys in
     * handleMediaType.
     */
    static final String TYPE_URL = "/url/";
    static final String TYPE_IMG = "/img/";
    static final String TYPE_VID = "/vid/";

    /** Media type */
    private String mMediaType;
    /** Share destination */
    protected String mShareDestination;
    /** WebShare url */
    public String mUrl;
    /** Context of caller */
    public Context mContext;

    /**
     * Left empty so subclasses can set their fields through the setters without parsing a url
     * again.
     */
    public WebShareHandler() { }

    /**
     *
     * Constructor method for WebShareHandler
     *
     * @param context Context of caller
     * @param url WebShare url
     */
    public WebShareHandler(Context context, String url) {

        // The context must be an Activity, because it is cast for the UI thread and the dialog.
        mContext = context;
        /* Setup required parameters by using WebShareUrlProcessor */
        setupParametersByWebShareUrlProcessor(url);
        /* Check for needed destination app is installed */
        ((Activity) mContext).runOnUiThread(() -> runDestinationCheck(this));
    }

    /**
     * An empty or unknown destination maps to an empty package name, which is then checked as an
     * installed package.
     */
    private void checkForDestination() {

        String packageName = getShareDestinationName(mShareDestination);
        // "all" skips the install check and shares right away.
        if (packageName.equals("all") || isPackageInstalled(mContext, packageName)) {
            handleMediaType();
        } else {
            createAppDownloadDialog(packageName);
        }
    }

    private void createAppDownloadDialog(String packageName) {

        String message = mContext.getString(StringResources.install_app, getFormattedTitle(mShareDestination));

        Dialog dialog = DialogUtils.createYesNoDialog((Activity) mContext, mContext.getString(StringResources.yes),
                mContext.getString(StringResources.no), message,
                mContext.getString(StringResources.install_app_text),
                new PlayStoreInstallListener(this, packageName));

        // Only the buttons can close the dialog, so one of the two listener paths always runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void runDestinationCheck(WebShareHandler webShareHandler) {
        webShareHandler.checkForDestination();
    }

    public static void runMediaTypeHandling(WebShareHandler webShareHandler) {
        webShareHandler.handleMediaType();
    }

    /**
     * Format title of app name
     *
     * @param shareDestination String with the name of app
     */
    private String getFormattedTitle(String shareDestination) {

        // Turns "WHATSAPP" into "Whatsapp"; an empty destination makes charAt throw and falls back
        // to the raw value.
        String title = shareDestination.toLowerCase();
        try {
            char firstCharacter = title.charAt(0);
            char firstCharacterUppercase = Character.toUpperCase(firstCharacter);
            // replaceFirst uses the first character as a regex; for letters this matches that same
            // character.
            title = title.replaceFirst(String.valueOf(firstCharacter), String.valueOf(firstCharacterUppercase));

        } catch (Exception e) {
            e.printStackTrace();
            title = shareDestination;
        }

        return title;
    }

    /**
     * Handle media type
     */
    private void handleMediaType() {

        // Each handler does its work in its constructor, so creating it starts the share.
        switch (mMediaType) {
            case TYPE_IMG:
                new ImageShareHandler(mContext, mUrl, mShareDestination);
                break;

            case TYPE_URL:
                new UrlShareHandler(mContext, mUrl, mShareDestination);
                break;

            case TYPE_VID:
                new VideoShareHandler(mContext, mUrl, mShareDestination);
                break;

            // This also covers an empty type, which the url processor returns when no marker was
            // found.
            default:
                Logger.info(TAG, "No media type set");
                ToastUtils.showToast(mContext, StringResources.unsupported_media_type, Toast.LENGTH_LONG);
                break;
        }
    }

    /**
     * Setup parameters of WebShareHandler class by WebShareUrlProcessor object
     *
     * @param url WebShare url
     */
    private void setupParametersByWebShareUrlProcessor(String url) {

        WebShareUrlProcessor webShareUrlProcessor = new WebShareUrlProcessor(url);
        mMediaType = webShareUrlProcessor.getMediaType();
        mShareDestination = webShareUrlProcessor.getShareDestination();
        mUrl = webShareUrlProcessor.getMediaUrl();
    }

    /**
     * Return package name of app by shareDestination as string
     */
    public String getShareDestinationName(String shareDestination) {

        // Case-sensitive; it expects the uppercase names from the url processor and a null
        // argument would throw.
        switch (shareDestination) {
            case "FACEBOOK":
                return "com.facebook.katana";
            case "INSTAGRAM":
                return "com.instagram.android";
            case "WHATSAPP":
                return "com.whatsapp";
            case "SNAPCHAT":
                return "com.snapchat.android";
            case "TWITTER":
                return "com.twitter.android";
            case "PINTEREST":
                return "com.pinterest";
            case "LINKEDIN":
                return "com.linkedin.android";
            case "ALL":
                return "all";
            default:
                return "";
        }
    }

    /**
     * Setter for context
     *
     * @param context Context of caller
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Setter for share destination
     *
     * @param shareDestination Share destination as string
     */
    public void setShareDestination(String shareDestination) {
        mShareDestination = shareDestination;
    }

    /**
     * Setter for url
     *
     * @param url urls
     */
    public void setUrl(String url) {
        mUrl = url;
    }
}
