/*
 * Opens the soft keyboard for the order size field each time the field is tapped, using the
 * popup's activity.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;

import com.ixlelio.gntutils.AppUtils;

public final class OrderSizeClickListener implements View.OnClickListener {

    final OrderSizePopup popup;

    public OrderSizeClickListener(OrderSizePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showSoftKeyboard(popup.mActivity, OrderSizePopup.getOrderSize(popup));
    }
}
