package com.ixlelio.wsutils.websharing.types;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * UrlImageDownloader as runnable owns method
 * to start downloading the WebShare shared image
 * in fallback mode
 */
public final class UrlImageDownloader implements Runnable {

    /** ImageShareHandler which is holding the class target */
    final ImageShareHandler imageShareHandler;

    public UrlImageDownloader(ImageShareHandler imageShareHandler) {
        this.imageShareHandler = imageShareHandler;
    }

    @Override
    public void run() {
        try {
            // Runs on a background thread, which network access requires.
            URL url = new URL(this.imageShareHandler.mUrl);
            /* Create connection to url */
            URLConnection connection = url.openConnection();
            /* Download image as inputStream */
            InputStream inputStream = connection.getInputStream();
            /* Decode inputStream to Bitmap */
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            /* Mark image as loaded, unless Picasso has already shared it */
            if (image == null || !ImageShareHandler.markImageLoaded(this.imageShareHandler)) {
                return;
            }
            /* Share bitmap to other app */
            ImageShareHandler.shareLoadedBitmap(this.imageShareHandler, image);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Every failure is only printed, so nothing is shared and the user sees no error.
            e.printStackTrace();
        }
    }
}
