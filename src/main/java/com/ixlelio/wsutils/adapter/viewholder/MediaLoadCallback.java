/*
 * Picasso callback for a media load in a PostViewHolder3, keeping the row position from when it
 * was created. On success, it shows the holder's indicator only for posts of type "VID" or "EVI".
 * On failure, it sends the post's id, action code 7 and the stored position to the holder's item
 * listener, if the holder has one.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.squareup.picasso.Callback;

public final class MediaLoadCallback implements Callback {

        int position;
        PostViewHolder3 viewHolder;

        public MediaLoadCallback(PostViewHolder3 viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onSuccess() {
            // The post is read from the holder when the callback fires, not when it was created,
            // so it reflects whatever the holder is bound to at that moment.
            if (PostViewHolder3.getPost(viewHolder).getType().equals("VID") || PostViewHolder3.getPost(viewHolder).getType().equals("EVI")) {
                PostViewHolder3.getIndicator(viewHolder).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Exception e) {
            if (PostViewHolder3.getItemClickListener(viewHolder) != null)
                PostViewHolder3.getItemClickListener(viewHolder).onActionEvent(null, PostViewHolder3.getPost(viewHolder).getId(), 7, position, null);
        }

    }
