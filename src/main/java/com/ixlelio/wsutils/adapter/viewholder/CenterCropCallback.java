/*
 * Picasso callback that runs once an image has loaded into the PostViewHolder4's image view: it
 * switches the view to center-crop and shifts the image matrix 100 pixels up. Load errors are
 * ignored.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

public final class CenterCropCallback implements Callback {

    final /* synthetic */ PostViewHolder4 viewHolder;

    public CenterCropCallback(PostViewHolder4 viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        viewHolder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix mx = viewHolder.mImage.getImageMatrix();

        float transX = 0;
        float transY = -100;

        // postTranslate applies the shift after the existing matrix, so the offset is in view
        // pixels: x is unchanged and y moves up by 100.
        mx.postTranslate(transX, transY);


        viewHolder.mImage.setImageMatrix(mx);
    }

    @Override
    public void onError(Exception e) {
    }
}
