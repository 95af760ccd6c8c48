/*
 * Callback that InvitationPopUp invokes on close, before dismissing its window.
 */
package com.ixlelio.wsutils.popups;

public interface PopUpCloseListener {
    void onClosed();
}
