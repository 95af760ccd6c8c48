/*
 * Reacts to the end of a Picasso load for a post image, for either of two holder types. The
 * constructor that was used decides which holder field is set, and each callback checks
 * postViewHolder first to pick its branch. The PostViewHolder7 branch reports a failed load the
 * same way but does not hide the image. On success it resets the image's scale type and matrix.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.wsutils.objects.Post;
import com.squareup.picasso.Callback;

/**
 * Picasso callback for a post image, of a PostViewHolder7 or of a PostViewHolder row. For a
 * PostViewHolder: on failure it reports action code 7 and hides the image; on success it shows the
 * indicator for video posts.
 */
public final class PostImageCallback implements Callback {
    /**
     * Exactly one of the two holder fields is non-null, because each constructor sets its own
     * holder and nulls the other.
     */
    final PostViewHolder7 viewHolder;
    final PostViewHolder postViewHolder;
    final Post post;
    final int position;

    public PostImageCallback(PostViewHolder7 viewHolder, Post post, int position) {
        this.viewHolder = viewHolder;
        this.postViewHolder = null;
        this.post = post;
        this.position = position;
    }

    public PostImageCallback(PostViewHolder postViewHolder, Post post, int position) {
        this.viewHolder = null;
        this.postViewHolder = postViewHolder;
        this.post = post;
        this.position = position;
    }

    @Override
    public void onError(Exception ex) {
        if (postViewHolder != null) {
            // When the row has no listener, a failure does nothing and the image stays visible.
            if (PostViewHolder.getItemClickListener(postViewHolder) != null) {
                PostViewHolder.getItemClickListener(postViewHolder).onActionEvent(null, this.post.getId(), 7, this.position, null);
                PostViewHolder.getPostImage(postViewHolder).setVisibility(View.GONE);
            }
            return;
        }
        if (PostViewHolder7.getItemClickListener(this.viewHolder) != null) {
            PostViewHolder7.getItemClickListener(this.viewHolder).onActionEvent(null, this.post.getId(), 7, this.position, null);
        }
    }

    @Override
    public void onSuccess() {
        if (postViewHolder != null) {
            // getType() must be non-null because equals is called on it. Any type other than "VID"
            // leaves the indicator unchanged.
            if (this.post.getType().equals("VID")) {
                PostViewHolder.getIndicator(postViewHolder).setVisibility(View.VISIBLE);
            }
            return;
        }
        // Translating by 0,0 keeps the matrix values as they are. Setting the matrix again hands
        // it back to the view after the scale type has been reapplied.
        this.viewHolder.mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = this.viewHolder.mImage.getImageMatrix();
        matrix.postTranslate(0.0f, 0.0f);
        this.viewHolder.mImage.setImageMatrix(matrix);
    }
}
