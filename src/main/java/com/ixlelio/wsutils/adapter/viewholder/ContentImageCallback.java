/*
 * This callback handles the result of a Picasso image load for a content card. On failure it logs
 * the content's image address and hides the holder's image view. On success it switches that view
 * to center-crop.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;

public final class ContentImageCallback implements Callback {
    final Content content;
    final ContentCardViewHolder2 holder;

    public ContentImageCallback(ContentCardViewHolder2 holder,
                         Content content) {
        this.holder = holder;
        this.content = content;
    }
    @Override
    public void onError(Exception e) {
        Logger.error(ContentCardViewHolder2.getTag(), "Image not loading: " + content.getImage());
        // The view is hidden only if the holder has one, so a missing image view turns the error
        // into just a log entry.
        if (holder.mImage != null) {
            holder.mImage.setVisibility(View.GONE);
        }
    }
    @Override
    public void onSuccess() {
        holder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix imageMatrix = holder.mImage.getImageMatrix();
        imageMatrix.postTranslate(0.0f, 0.0f);
        holder.mImage.setImageMatrix(imageMatrix);
    }
}
