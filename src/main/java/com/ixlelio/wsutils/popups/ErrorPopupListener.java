/*
 * Callback run when an ErrorPopup closes, just before its window is dismissed.
 */
package com.ixlelio.wsutils.popups;

public interface ErrorPopupListener {
    void onClosed();
}
