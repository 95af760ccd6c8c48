package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.wsutils.objects.Post;
import com.squareup.picasso.Callback;

/**
 * Picasso callback for a post image: on failure it reports action code 7 and hides the image; on
 * success it shows the indicator for video posts.
 */
public final class PostImageCallback implements Callback {
     final int position;
     final Post post;
     final PostViewHolder postViewHolder;

     public PostImageCallback(PostViewHolder postViewHolder, Post post, int position) {
          this.postViewHolder = postViewHolder;
          this.post = post;
          this.position = position;
     }

     @Override
     public void onError(Exception exc) {
          // The image is hidden only when a listener exists, so without one a failed image stays
          // visible.
          if (PostViewHolder.getItemClickListener(postViewHolder) != null) {
               PostViewHolder.getItemClickListener(postViewHolder).onActionEvent(null, this.post.getId(), 7, this.position, null);
               PostViewHolder.getPostImage(postViewHolder).setVisibility(View.GONE);
          }
     }

     @Override
     public void onSuccess() {
          // Only the exact type "VID" shows the indicator, and it is never hidden again here, so a
          // reused row may keep it.
          if (this.post.getType().equals("VID")) {
               PostViewHolder.getIndicator(postViewHolder).setVisibility(View.VISIBLE);
          }
     }
}
