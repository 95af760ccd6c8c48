/*
 * Opens the soft keyboard for the order size field of the listener's popup. It runs after
 * OrderSizeFocusListener posts it to the field.
 */
package com.ixlelio.wsutils.popups;

import com.ixlelio.gntutils.AppUtils;

public final class ShowSoftKeyboardRunnable implements Runnable {

    final OrderSizeFocusListener listener;

    public ShowSoftKeyboardRunnable(OrderSizeFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppUtils.showSoftKeyboard(listener.popup.mActivity, OrderSizePopup.getOrderSize(listener.popup));
    }
}
