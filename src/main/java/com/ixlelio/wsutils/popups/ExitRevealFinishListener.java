/*
 * Final step of an ErrorPopup's timed close, run after the exit reveal or directly when the effect
 * is off.
 */
package com.ixlelio.wsutils.popups;

import android.widget.PopupWindow;

import com.ixlelio.gntutils.animation.FinishCallback;

public final class ExitRevealFinishListener implements FinishCallback {
   final DelayedCloseRunnable delayedCloseRunnable;

   public ExitRevealFinishListener(DelayedCloseRunnable delayedCloseRunnable) {
      this.delayedCloseRunnable = delayedCloseRunnable;
   }

   public void onFinish() {
      // The callback's onClosed runs before dismiss, and both the callback and the window may be
      // null.
      if (ErrorPopup.getCallback(this.delayedCloseRunnable.errorPopup) != null) {
         ErrorPopup.getCallback(this.delayedCloseRunnable.errorPopup).onClosed();
      }

      PopupWindow popupWindow = this.delayedCloseRunnable.errorPopup.mPopupWindow;
      if (popupWindow != null) {
         popupWindow.dismiss();
      }

   }
}
