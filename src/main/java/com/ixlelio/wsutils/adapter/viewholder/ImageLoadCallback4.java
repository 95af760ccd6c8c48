/*
 * Picasso callback for one PostViewHolder5's image request. On success it shows an origin icon
 * matching the post's origin name, and it shows the video indicator for "VID" posts. On error it
 * reports action event 7 with the post id and bound position to the holder's listener. It reads
 * the holder's post through static accessors at callback time, so it acts on whichever post is
 * bound when Picasso calls back.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.ixlelio.wsutils.R;
import com.squareup.picasso.Callback;

/**
 * ImageLoadCallback of Postviewholders
 */
public final class ImageLoadCallback4 implements Callback {

    final PostViewHolder5 viewHolder;

    public ImageLoadCallback4(final PostViewHolder5 holder) {
        viewHolder = holder;
    }

    @Override
    public void onSuccess() {
        PostViewHolder5.getIcon(viewHolder).setVisibility(View.VISIBLE);

        // Only the exact strings INSTAGRAM, TWITTER and FACEBOOK pick an icon; equals is
        // case-sensitive, so "instagram" falls to the last branch and hides the icon.
        if (PostViewHolder5.getPost(viewHolder).getOrigin_name().equals("INSTAGRAM")) {
            PostViewHolder5.getIcon(viewHolder).setImageResource(R.drawable.icon_instagram);
        } else if (PostViewHolder5.getPost(viewHolder).getOrigin_name().equals("TWITTER")) {
            PostViewHolder5.getIcon(viewHolder).setImageResource(R.drawable.icon_twitter);
        } else if (PostViewHolder5.getPost(viewHolder).getOrigin_name().equals("FACEBOOK")) {
            PostViewHolder5.getIcon(viewHolder).setImageResource(R.drawable.icon_facebook);
        } else {
            PostViewHolder5.getIcon(viewHolder).setVisibility(View.GONE);
        }

        // The filter is applied only when the icon holds a drawable, which avoids a null
        // dereference.
        if (PostViewHolder5.getIcon(viewHolder).getDrawable() != null) {
            PostViewHolder5.getIcon(viewHolder).getDrawable().
                    setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        // The indicator is only ever shown here; the holder's bind resets it to GONE before each
        // load.
        if (PostViewHolder5.getPost(viewHolder).getType().equals("VID")) {
            PostViewHolder5.getIndicator(viewHolder).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors are reported only when a listener is set, with a null view and a null final
        // argument.
        if (PostViewHolder5.getItemClickListener(viewHolder) != null) {
            PostViewHolder5.getItemClickListener(viewHolder).onActionEvent(null,
                    PostViewHolder5.getPost(viewHolder).getId(), 7,
                    PostViewHolder5.getPosition(viewHolder), null);
        }
    }
}
