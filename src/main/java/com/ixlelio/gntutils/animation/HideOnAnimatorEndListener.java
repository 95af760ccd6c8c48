/*
 * Sets a view INVISIBLE once an Animator ends; no callback is run.
 */
package com.ixlelio.gntutils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnAnimatorEndListener extends AnimatorListenerAdapter {
  final View view;

  public HideOnAnimatorEndListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // Android also calls onAnimationEnd after a cancel, so a cancelled animator still hides the
    // view.
    view.setVisibility(View.INVISIBLE);
  }
}
