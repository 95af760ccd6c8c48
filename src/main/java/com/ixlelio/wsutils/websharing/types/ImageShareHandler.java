package com.ixlelio.wsutils.websharing.types;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.websharing.WebShareHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class to handle WebShare Images
 *
 */
public final class ImageShareHandler extends WebShareHandler {

    private static final String TAG = "com.ixlelio.wsutils.websharing.types.c";
    /** Flag to determine if image is loaded, set once by whichever load delivers first */
    private final AtomicBoolean mImageLoaded = new AtomicBoolean(false);
    /** Picasso target for loading image */
    private final Target mTarget = new ImageLoadTarget(this);

    /**
     * Constructor method for ImageShareHandler
     *
     * @param context Context of ImageShareHandler which is needed for saving image
     * @param url Url which the given image can be loaded
     * @param shareDestination Name of app to share the image
     */
    public ImageShareHandler(Context context, String url, String shareDestination) {

        /* Set context */
        setContext(context);
        /* Set url */
        setUrl(url);
        /* Set name of destination app for sharing */
        setShareDestination(shareDestination);
        /* Start loading the image from given url */
        loadImage();
    }

    public static boolean isImageLoaded(ImageShareHandler imageShareHandler) {
        return imageShareHandler.mImageLoaded.get();
    }

    /** Returns true only for the first load to deliver, which is the one that shares the image */
    public static boolean markImageLoaded(ImageShareHandler imageShareHandler) {
        return imageShareHandler.mImageLoaded.compareAndSet(false, true);
    }

    public static void runImageFallback(ImageShareHandler imageShareHandler) {
        imageShareHandler.loadImageFallback();
    }

    public static void shareLoadedBitmap(ImageShareHandler imageShareHandler, Bitmap image) {
        imageShareHandler.shareBitmap(image);
    }

    /**
     * Start loading the image by using Picasso image loader.
     * While Picasso prepares the load, the image is also
     * loaded as pure Url by calling {@link #loadImageFallback()}
     */
    private void loadImage() {

        try {
            // Picasso reports to mTarget; the field keeps the target referenced while the load
            // runs.
            Picasso.get().load(mUrl).into(mTarget);

        } catch (Exception e) {
            // Thrown for an empty or malformed url that Picasso rejects up front.
            ToastUtils.showToast(mContext, StringResources.invalid_media_url, Toast.LENGTH_SHORT);
            Logger.error(TAG, "Image url is invalid " + e);
        }
    }

    /**
     * Start a thread loading the image from given url
     * as a fallback way for loading the image
     */
    private void loadImageFallback() {
        // Starts a new thread on every call, with no limit on how many run.
        new Thread(new UrlImageDownloader(this)).start();
    }

    /**
     * Save loaded image bitmap to file and share the image file
     * to destination app
     *
     * @param image Bitmap image which will be saved as file
     */
    private void shareBitmap(Bitmap image) {

        // startActivity is called from whichever thread delivers the bitmap, including the
        // fallback thread.
        File file = CameraFiles.getFileFromCacheDir(mContext, image);
        String packageName = getShareDestinationName(mShareDestination);

        Intent intent = getShareIntentForPackage(mContext, file, packageName);
        mContext.startActivity(intent);
    }
}
