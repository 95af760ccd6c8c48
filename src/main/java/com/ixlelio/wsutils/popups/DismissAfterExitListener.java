/*
 * Finish callback for an ImagePopup's exit effect: it takes the attach-state listener off the
 * popup view, dismisses the window, and then tells the DismissedListener.
 */
package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.animation.FinishCallback;

public final class DismissAfterExitListener implements FinishCallback {
   final DismissedListener listener;
   final ImagePopup popup;

   public DismissAfterExitListener(ImagePopup popup, DismissedListener listener) {
      this.popup = popup;
      this.listener = listener;
   }

   public void onFinish() {
      ImagePopup imagePopup = this.popup;
      // Removal runs before dismiss, and onDismissed is called last, after the window is gone.
      imagePopup.mPopupView.removeOnAttachStateChangeListener(ImagePopup.getAttachStateChangeListener(imagePopup));
      this.popup.mPopupWindow.dismiss();
      this.listener.onDismissed();
   }
}
