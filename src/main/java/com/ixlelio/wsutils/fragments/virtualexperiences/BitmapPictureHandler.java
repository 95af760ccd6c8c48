package com.ixlelio.wsutils.fragments.virtualexperiences;

import android.graphics.Bitmap;

import java.util.function.Consumer;

/**
 * Receives the decoded picture bitmap and hands it to the callback.
 */
public final class BitmapPictureHandler {

    public final Consumer<Bitmap> callback;

    /**
     * Wraps the consumer that receives the decoded bitmap.
     */
    public BitmapPictureHandler(Consumer<Bitmap> callback) {
        this.callback = callback;
    }

    public final void deliverBitmap(Bitmap bitmap) {
        this.callback.accept(bitmap);
    }

}
