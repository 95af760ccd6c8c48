/*
 * Picasso callback that calls AppViewHolder3.applyMatrix on the holder once its image has loaded.
 * A failed load leaves the holder unchanged.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import com.squareup.picasso.Callback;

public final class ImageSuccessCallback implements Callback {

            AppViewHolder3 viewHolder;

            public ImageSuccessCallback(AppViewHolder3 viewHolder) {
                this.viewHolder = viewHolder;
            }

            @Override
            public void onSuccess() {
                AppViewHolder3.applyMatrix(viewHolder);
            }

            @Override
            public void onError(Exception e) {

            }
        }
