/*
 * Runnable that shows a ContextMenuPopup's window at the bottom edge, horizontally centred, with
 * zero offsets, using its mView as the parent.
 */
package com.ixlelio.wsutils.popups;

import android.view.Gravity;

public final class BottomPopUpRunnable implements Runnable {
    final ContextMenuPopup popUp;


    public BottomPopUpRunnable(ContextMenuPopup contextMenuPopup) {
        this.popUp = contextMenuPopup;
    }


    @Override
    public void run() {
        this.popUp.mPopupWindow.showAtLocation(this.popUp.mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
