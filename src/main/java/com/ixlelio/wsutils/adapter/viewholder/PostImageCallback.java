package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.ixlelio.wsutils.objects.Post;
import com.squareup.picasso.Callback;

public final class PostImageCallback implements Callback {
    final PostViewHolder7 viewHolder;
    final Post post;
    final int position;

    public PostImageCallback(PostViewHolder7 viewHolder, Post post, int position) {
        this.viewHolder = viewHolder;
        this.post = post;
        this.position = position;
    }

    @Override
    public void onError(Exception ex) {
        if (PostViewHolder7.getItemClickListener(this.viewHolder) != null) {
            PostViewHolder7.getItemClickListener(this.viewHolder).onActionEvent(null, this.post.getId(), 7, this.position, null);
        }
    }

    @Override
    public void onSuccess() {
        this.viewHolder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = this.viewHolder.mImage.getImageMatrix();
        // A zero translation leaves the matrix unchanged; it is reapplied after switching to
        // center-crop.
        matrix.postTranslate(0.0f, 0.0f);
        this.viewHolder.mImage.setImageMatrix(matrix);
    }
}
