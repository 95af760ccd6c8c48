package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.R;
import com.squareup.picasso.Callback;

/**
 * Profile image of the reloaded user in the drawer header: when it cannot be loaded the small
 * placeholder is shown, as for a user without an image.
 */
public final class ProfileImageCallback implements Callback {

    final WSWorldShaking worldShaking;

    public ProfileImageCallback(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
        // Without an image view there is nothing to reset. A successful load needs no action.
        if (worldShaking.mUserImage != null) {
            // The small placeholder here; UserImageCallback uses the full-size one.
            worldShaking.mUserImage.setImageResource(R.drawable.user_placeholder_small);
        }
    }
}
