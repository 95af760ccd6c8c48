/*
 * Picasso target that puts a loaded bitmap into the image view of an UploadViewHolder2, fetched
 * through that holder's static getImage accessor; failed or pending loads change nothing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class ImageBitmapCallback implements com.squareup.picasso.Target {

    final UploadViewHolder2 uploadViewHolder;

    public ImageBitmapCallback(UploadViewHolder2 uploadViewHolder) {
        this.uploadViewHolder = uploadViewHolder;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // Stub method.
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
        // A null bitmap is skipped. An exception from the view lookup or from setImageBitmap is
        // printed and not passed back to Picasso.
        if (bitmap != null) {
            try {
                UploadViewHolder2.getImage(uploadViewHolder).setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Stub method.
    }
}
