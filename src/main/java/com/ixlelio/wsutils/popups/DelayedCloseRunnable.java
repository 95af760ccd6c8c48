package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.animation.Animations;

/**
 * Posted 1500 ms after the error popup is built to close it automatically.
 */
public final class DelayedCloseRunnable implements Runnable {
   final ErrorPopup errorPopup;

   public DelayedCloseRunnable(ErrorPopup errorPopup) {
      this.errorPopup = errorPopup;
   }

   // Closes the popup with the reveal effect, or closes it directly without it
   public void run() {
      if (ErrorPopup.shouldShowExitEffect(this.errorPopup)) {
         // Dismissal and the callback happen in ExitRevealFinishListener once the reveal ends.
         Animations.exitReveal(this.errorPopup.mPopupView, new ExitRevealFinishListener(this));
      } else {
         new ExitRevealFinishListener(this).onFinish();
      }

   }
}
