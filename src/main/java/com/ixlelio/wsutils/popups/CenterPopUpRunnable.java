/*
 * Runnable that shows an OrderSizePopup's window in the centre, with no offset, using its mView as
 * the parent.
 */
package com.ixlelio.wsutils.popups;

import android.view.Gravity;

public final class CenterPopUpRunnable implements Runnable {
    final OrderSizePopup popUp;


    public CenterPopUpRunnable(OrderSizePopup orderSizePopup) {
        this.popUp = orderSizePopup;
    }


    @Override
    public void run() {
        this.popUp.mPopupWindow.showAtLocation(this.popUp.mView, Gravity.CENTER, 0, 0);
    }
}
