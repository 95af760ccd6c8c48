/*
 * On a tap on the photo, hides the post's scroll view with the activity's fade-out animation,
 * hides the action layout and shows the full-screen image.
 */
package com.ixlelio.wsutils;

import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;

public final class PhotoTapHideListener implements OnPhotoTapListener {
    final WSPostFullscreenActivity activity;

    public PhotoTapHideListener(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {

        // Acts only while the scroll view is VISIBLE, so a tap when the details are already hidden
        // does nothing; PhotoTapShowListener handles the GONE state.
        if (WSPostFullscreenActivity.getScrollView(activity).getVisibility() == View.VISIBLE) {

            WSPostFullscreenActivity.getScrollView(activity).setAnimation(WSPostFullscreenActivity.getFadeOut(activity));
            WSPostFullscreenActivity.getScrollView(activity).setVisibility(View.GONE);
            WSPostFullscreenActivity.getFullScreenImage(activity).setVisibility(View.VISIBLE);
            WSPostFullscreenActivity.getActionLayout(activity).setVisibility(View.GONE);
        }
    }
}
