/*
 * Picasso callback for loading the user image. When the load fails, it loads the small user
 * placeholder drawable into the same image view. Success needs no action.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public final class PicassoErrorListener implements Callback {

    final WSWorldShaking worldShaking;

    public PicassoErrorListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        Picasso.get()
                .load(R.drawable.user_placeholder_small)
                .into(worldShaking.mUserImage, null);
    }
}
