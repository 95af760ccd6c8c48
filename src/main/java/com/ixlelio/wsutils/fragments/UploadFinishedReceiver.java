/*
 * Reacts to an upload broadcast by reloading the owning WSMessageFragment's message list and
 * fading its upload layout out over two seconds. When the fade ends, the toolbar is shown and the
 * upload layout is removed from layout. It reaches the fragment's private views only through
 * WSMessageFragment's static accessors and re-reads them each time, because they are null until
 * the fragment's view exists. It also posts a FlipAnimationMessageCameraRunnable built with this
 * receiver to a Handler, to run 3000 ms later.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class UploadFinishedReceiver extends BroadcastReceiver {

    private final WSMessageFragment fragment;

    public UploadFinishedReceiver(WSMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing runs once the fragment is detached. The intent and its extras are never read, so
        // every broadcast delivered here triggers a reload and a fade.
        if(fragment.isAdded()) {
            //Fetch messages from the remote and show new content
            WSMessageFragment.refreshMessages(fragment);

            AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(2000L);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (WSMessageFragment.getToolBar(fragment) != null) {
                        WSMessageFragment.getToolBar(fragment).setVisibility(View.VISIBLE);
                    }
                    if (WSMessageFragment.getUploadLayout(fragment) != null) {
                        WSMessageFragment.getUploadLayout(fragment).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The fade is attached only when the upload layout exists. Without it the animation
            // never runs, so onAnimationEnd never restores the toolbar.
            if (WSMessageFragment.getUploadLayout(fragment) != null) {
                WSMessageFragment.getUploadLayout(fragment).setAnimation(fadeAnimation);
            }

            //Show the toolbar again after a delay
            new Handler().postDelayed(new FlipAnimationMessageCameraRunnable(this, 1), 3000L);
        }
    }

    /**
     * Show toolbar again
     */
    private void showToolBar() {
        if (WSMessageFragment.getToolBar(fragment) != null) {
            WSMessageFragment.getToolBar(fragment).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point that lets other classes make the toolbar visible without access to the
     * private showToolBar.
     */
    public static void callShowToolBar(UploadFinishedReceiver uploadListener) {
        uploadListener.showToolBar();
    }
}
