/*
 * Attach-state listener for an ImagePopup's view that logs attach and detach and, on detach,
 * dismisses the popup's window if one exists.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;
import android.widget.PopupWindow;

import com.ixlelio.gntutils.Logger;

public final class PopupAttachStateListener implements View.OnAttachStateChangeListener {
   final ImagePopup popup;

   public PopupAttachStateListener(ImagePopup popup) {
      this.popup = popup;
   }

   public void onViewAttachedToWindow(View view) {
      Logger.debug(ImagePopup.getLogTag(), "Attached");
   }

   /**
    * A null window is skipped, so a detach before the window is built only logs.
    */
   public void onViewDetachedFromWindow(View view) {
      Logger.debug(ImagePopup.getLogTag(), "Detached");
      PopupWindow popupWindow = this.popup.mPopupWindow;
      if (popupWindow != null) {
         popupWindow.dismiss();
      }

   }
}
