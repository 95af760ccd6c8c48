package com.ixlelio.wsutils.websharing.types;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Concrete class implementation for interface Target
 * {@link com.squareup.picasso.Target }
 */
public final class ImageLoadTarget implements Target {

    /** ImageShareHandler which is holding the class target */
    final ImageShareHandler imageShareHandler;

    public ImageLoadTarget(ImageShareHandler imageShareHandler) {
        this.imageShareHandler = imageShareHandler;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // Any Picasso failure only shows a toast; the fallback download may still share the image.
        ToastUtils.showToast(this.imageShareHandler.mContext, StringResources.invalid_media_url, Toast.LENGTH_SHORT);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Marks the image loaded; skips sharing if the fallback thread got there first, so the
        // image is not sent twice.
        if (bitmap == null || !ImageShareHandler.markImageLoaded(this.imageShareHandler)) return;
        ImageShareHandler.shareLoadedBitmap(this.imageShareHandler, bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The fallback download starts as soon as Picasso prepares, so both loads run in parallel.
        ImageShareHandler.runImageFallback(this.imageShareHandler);
    }
}
