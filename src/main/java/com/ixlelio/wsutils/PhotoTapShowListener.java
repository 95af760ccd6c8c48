/*
 * On a tap on the photo, brings the post's scroll view back with the activity's fade-in animation,
 * shows the action layout and hides the full-screen image.
 */
package com.ixlelio.wsutils;

import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;

public final class PhotoTapShowListener implements OnPhotoTapListener {
    final WSPostFullscreenActivity activity;

    public PhotoTapShowListener(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {

        // Checks for GONE, the state PhotoTapHideListener leaves behind, so the two listeners
        // toggle between the same two layouts.
        if (WSPostFullscreenActivity.getScrollView(activity).getVisibility() == View.GONE) {
            WSPostFullscreenActivity.getScrollView(activity).setAnimation(WSPostFullscreenActivity.getFadeIn(activity));
            WSPostFullscreenActivity.getScrollView(activity).setVisibility(View.VISIBLE);
            WSPostFullscreenActivity.getFullScreenImage(activity).setVisibility(View.GONE);
            WSPostFullscreenActivity.getActionLayout(activity).setVisibility(View.VISIBLE);
        }
    }
}
