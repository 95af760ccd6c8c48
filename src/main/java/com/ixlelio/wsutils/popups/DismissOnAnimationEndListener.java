/*
 * Animation listener that dismisses the popup's window when the animation ends; BasePopup attaches
 * it to the 300 ms slide-down closing animation.
 */
package com.ixlelio.wsutils.popups;

import android.view.animation.Animation;

public final class DismissOnAnimationEndListener implements Animation.AnimationListener {
   final BasePopup popup;

   public DismissOnAnimationEndListener(BasePopup popup) {
      this.popup = popup;
   }

   public void onAnimationEnd(Animation animation) {
      this.popup.mPopupWindow.dismiss();
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
