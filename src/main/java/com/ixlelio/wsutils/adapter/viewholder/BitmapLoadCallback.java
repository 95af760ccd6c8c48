/*
 * Picasso target that shows a downloaded bitmap in an UploadViewHolder's image view; failed and
 * pending loads leave the view as it is.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class BitmapLoadCallback implements Target {

    final UploadViewHolder holder;

    public BitmapLoadCallback(UploadViewHolder uploadViewHolder) {
        holder = uploadViewHolder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // A null bitmap is skipped, so the current image stays.
        if (bitmap != null) {
            // Exceptions from getting or setting the image view are printed, not rethrown, so a
            // load callback cannot crash the app.
            try {
                UploadViewHolder.getImage(holder).setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBitmapFailed(Exception exception, Drawable drawable) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
