/*
 * Picasso callback for an image load in a ContentViewHolder6. It shows the holder's image view
 * when loading succeeds and hides it when loading fails, so a failed image leaves no blank space.
 * Both paths do nothing when the holder has no image view.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.squareup.picasso.Callback;

public final class ImageLoadCallback implements Callback {

        ContentViewHolder6 viewHolder;

        public ImageLoadCallback(ContentViewHolder6 viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onSuccess() {
            if (viewHolder.mImage != null) {
                viewHolder.mImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Exception e) {
            if (viewHolder.mImage != null) {
                viewHolder.mImage.setVisibility(View.GONE);
            }
        }

    }
