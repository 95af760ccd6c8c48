/*
 * Picasso callback for a post image. On success it shows the holder's indicator only for post
 * types "VID" and "EVI". On error it reports action 7 with the post id and position to the
 * holder's listener and then hides the image.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.Post;
import com.squareup.picasso.Callback;

public final class PostImageCallback2 implements Callback {
    final PostViewHolder holder;
    final Post post;
    final int position;

    public PostImageCallback2(PostViewHolder postViewHolder, Post post, int position) {
        holder = postViewHolder;
        this.post = post;
        this.position = position;
    }

    @Override
    public final void onSuccess() {
        if (this.post.getType().equals("VID") || this.post.getType().equals("EVI")) {
            PostViewHolder.getIndicator(this.holder).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onError(Exception exception) {
        // With no listener, nothing is reported and the failed image stays visible.
        if (PostViewHolder.getItemClickListener(this.holder) != null) {
            PostViewHolder.getItemClickListener(this.holder).onActionEvent(null, this.post.getId(), 7, this.position, null);
            PostViewHolder.getPostImage(this.holder).setVisibility(View.GONE);
        }
    }
}
