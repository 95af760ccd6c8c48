/*
 * Picasso callback for an EventViewHolder's main image. Success switches the image view to
 * center-crop and reapplies its image matrix. Failure logs the failing content URL under the
 * holder's log tag and sets the view to GONE, so the row collapses instead of showing an empty
 * frame.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;

// Handles the result of loading a content image.
public final class ImageLoadCallback7 implements Callback {
    final EventViewHolder holder;
    final Content content;

    public ImageLoadCallback7(EventViewHolder holder, Content content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public final void onSuccess() {
        holder.mImage.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        android.graphics.Matrix matrix = holder.mImage.getImageMatrix();
        matrix.postTranslate(0.0f, 0.0f);
        holder.mImage.setImageMatrix(matrix);
    }

    @Override
    public final void onError(Exception e) {
        Logger.e(EventViewHolder.getLogTag(), "Image not loading: " + content.getImage());
        ImageView img = holder.mImage;
        if (img != null) {
            img.setVisibility(View.GONE);
        }
    }
}
