/*
 * Runnable that shows an ImagePopup centered with no offset, then sets the activity's status bar
 * to black through ThemeColorUtils.
 */
package com.ixlelio.wsutils.popups;

import android.graphics.Color;
import android.view.Gravity;

import com.ixlelio.gntutils.ThemeColorUtils;

public final class ShowPopupAndColorRunnable implements Runnable {
   final ImagePopup popup;

   public ShowPopupAndColorRunnable(ImagePopup popup) {
      this.popup = popup;
   }

   public void run() {
      BasePopup basePopup = this.popup;
      basePopup.mPopupWindow.showAtLocation(basePopup.mView, Gravity.CENTER, 0, 0);
      // Runs after showAtLocation, so the color change follows the show.
      ThemeColorUtils.colorizeStatusBar(this.popup.mActivity, Color.BLACK);
   }
}
