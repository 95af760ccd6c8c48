/*
 * When a first Animation ends, it makes a view VISIBLE, starts a 300 ms Flip3dAnimation on that
 * same view around a fixed pivot, and then runs an optional FinishCallback.
 */
package com.ixlelio.gntutils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.ixlelio.gntutils.Flip3dAnimation;

public final class ShowRotateOnEndListener implements Animation.AnimationListener {
  final View view;
  /**
   * The pivot is given at construction, not measured at the end, so it must match the view's size
   * by the time the animation ends.
   */
  final float centerX;
  final float centerY;
  final FinishCallback callback;

  public ShowRotateOnEndListener(View view, float centerX, float centerY, FinishCallback callback) {
    this.view = view;
    this.centerX = centerX;
    this.centerY = centerY;
    this.callback = callback;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    view.setVisibility(View.VISIBLE);
    // Uses the six-argument Flip3dAnimation constructor; the flip listeners also pass an
    // orientation flag.
    Animation rotation = new Flip3dAnimation(270.0f, 360.0f, centerX, centerY, 310.0f, false);
    rotation.setDuration(300);
    rotation.setFillAfter(true);
    rotation.setInterpolator(new DecelerateInterpolator());
    view.startAnimation(rotation);
    // Runs as soon as the rotation starts, not after it finishes.
    if (callback != null) {
      callback.onFinish();
    }
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
