/*
 * Callback run when a SuccessPopup closes or finishes fading.
 */
package com.ixlelio.wsutils.popups;

public interface SuccessPopupListener {
    void onClosed();
}
