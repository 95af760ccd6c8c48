package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.R;
import com.squareup.picasso.Callback;

/**
 * Drawer header user image: when it cannot be loaded the placeholder is shown.
 */
public final class UserImageCallback implements Callback {

    final WSWorldShaking worldShaking;

    public UserImageCallback(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
        // Without an image view there is nothing to reset. A successful load needs no action.
        if (worldShaking.mUserImage != null) {
            worldShaking.mUserImage.setImageResource(R.drawable.user_placeholder);
        }
    }
}
