/*
 * When the order size field gains focus while it is enabled and focusable, posts a
 * ShowSoftKeyboardRunnable to the field. The keyboard therefore opens on a later pass of the
 * message queue, not inside the focus callback.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;

public final class OrderSizeFocusListener implements View.OnFocusChangeListener {

    final OrderSizePopup popup;

    public OrderSizeFocusListener(OrderSizePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && OrderSizePopup.getOrderSize(popup).isEnabled() && OrderSizePopup.getOrderSize(popup).isFocusable()) {
            OrderSizePopup.getOrderSize(popup).post(new ShowSoftKeyboardRunnable(this));
        }
    }
}
