/*
 * Hides a view when an Animator ends, then runs an optional FinishCallback.
 */
package com.ixlelio.gntutils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideAndFinishListener extends AnimatorListenerAdapter {
  final View view;
  final FinishCallback callback;

  public HideAndFinishListener(View view, FinishCallback callback) {
    this.view = view;
    this.callback = callback;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // INVISIBLE keeps the view's layout space, unlike GONE; the view is hidden before the callback
    // runs, so the callback already sees it hidden.
    view.setVisibility(View.INVISIBLE);
    if (callback != null) {
      callback.onFinish();
    }
  }
}
