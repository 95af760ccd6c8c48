/*
 * Makes the same post-load adjustment as CenterCropCallback: center-crop on the PostViewHolder4's
 * image, with the matrix translated 100 pixels up. It does nothing when the holder's image view is
 * null, and load errors are ignored.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

public final class CenterCropCallbackNullSafe implements Callback {

    final /* synthetic */ PostViewHolder4 viewHolder;

    public CenterCropCallbackNullSafe(PostViewHolder4 viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        ImageView imageView = viewHolder.mImage;
        // With this guard, a holder without an image view is left untouched instead of throwing
        // inside Picasso's success callback.
        if (imageView != null) {
            viewHolder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Matrix mx = viewHolder.mImage.getImageMatrix();

            float transX = 0;
            float transY = -100;

            mx.postTranslate(transX, transY);


            viewHolder.mImage.setImageMatrix(mx);
        }
    }


    @Override
    public void onError(Exception e) {
    }
}
