/*
 * Shows the submenu popup's window at the bottom centre of mView when the posted task runs.
 */
package com.ixlelio.wsutils.popups;

import android.view.Gravity;

public final class ShowContextMenuRunnable implements Runnable {

    final SubMenuPopup popup;

    public ShowContextMenuRunnable(SubMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.mPopupWindow.showAtLocation(popup.mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
