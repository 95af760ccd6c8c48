/*
 * Shows a DeliveryDatePopUp's window centered over its mView with no offset, so it must run only
 * after mPopupWindow has been created.
 */
package com.ixlelio.wsutils.popups;

import android.view.Gravity;

public final class ShowPopupRunnable implements Runnable {
    final DeliveryDatePopUp popup;

    public ShowPopupRunnable(DeliveryDatePopUp popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.mPopupWindow.showAtLocation(popup.mView, Gravity.CENTER, 0, 0);
    }
}
