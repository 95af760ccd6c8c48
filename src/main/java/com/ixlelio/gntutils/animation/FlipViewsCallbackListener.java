/*
 * Second half of a two-stage flip: when the first animation ends, it swaps which of two views is
 * visible, starts a Flip3dAnimation on the root view, and then reports to a FinishCallback. The
 * work is posted to the root view's message queue, so the swap and the new animation run after the
 * current animation callback returns, and the root's size is read at that moment.
 */
package com.ixlelio.gntutils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.ixlelio.gntutils.Flip3dAnimation;

public final class FlipViewsCallbackListener implements Animation.AnimationListener {
  final View rootView;
  final boolean isHorizontal;
  final View firstView;
  final View secondView;
  /**
   * Must be non-null, because it is called without a check.
   */
  final FinishCallback callback;

  public FlipViewsCallbackListener(
          View rootView, boolean isHorizontal, View firstView, View secondView, FinishCallback callback) {
    this.rootView = rootView;
    this.isHorizontal = isHorizontal;
    this.firstView = firstView;
    this.secondView = secondView;
    this.callback = callback;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    try {
      // Swap which of the two views is shown and rotate the root view back into place.
      rootView.post(
              () -> {
                // The pivot is the root's center at run time; a 300 by 200 px root gives 150.0 and
                // 100.0.
                final float centerX = rootView.getWidth() / 2.0f;
                final float centerY = rootView.getHeight() / 2.0f;
                Animation rotation =
                        new Flip3dAnimation(270.0f, 360.0f, centerX, centerY, 310.0f, false, isHorizontal);
                // A GONE first view means the second view is showing, so they swap back; any other
                // state of the first view, VISIBLE or INVISIBLE, shows the second view instead.
                if (firstView.getVisibility() == View.GONE) {
                  firstView.setVisibility(View.VISIBLE);
                  secondView.setVisibility(View.GONE);
                } else {
                  firstView.setVisibility(View.GONE);
                  secondView.setVisibility(View.VISIBLE);
                }
                rotation.setDuration(400);
                // Keeps the ending transform applied after the 400 ms run instead of letting the
                // view snap back.
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                rootView.startAnimation(rotation);

                // Runs right after the rotation starts, not when it ends.
                callback.onFinish();
              });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
