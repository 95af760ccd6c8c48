/*
 * Callback that PointsPostedPopup runs when its close button is tapped, before the window is
 * dismissed.
 */
package com.ixlelio.wsutils.popups;

public interface OnPopupClosedListener {
    void onClosed();
}
