/*
 * Runnable posted to the anchor view that shows an ErrorPopup's window centered on the anchor's
 * window, with no offset.
 */
package com.ixlelio.wsutils.popups;

import android.view.Gravity;

public final class ShowErrorPopupRunnable implements Runnable {
   final ErrorPopup errorPopup;

   public ShowErrorPopupRunnable(ErrorPopup errorPopup) {
      this.errorPopup = errorPopup;
   }

   public void run() {
      BasePopup popup = this.errorPopup;
      popup.mPopupWindow.showAtLocation(popup.mView, Gravity.CENTER, 0, 0);
   }
}
