/*
 * Dismiss listener that calls dismiss on the popup's window when notified.
 */
package com.ixlelio.wsutils.popups;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
   final BasePopup popup;

   public PopupDismissListener(BasePopup popup) {
      this.popup = popup;
   }

   public void onDismiss() {
      this.popup.mPopupWindow.dismiss();
   }
}
