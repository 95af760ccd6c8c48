/*
 * Handles the confirm button of the order size popup. It reads the typed amount, using 1 when the
 * field is empty, and checks it with Order.isInputValid. A valid amount goes to the popup's
 * AmountListener and the window is dismissed; with no listener, the popup's close-and-confirm path
 * runs instead. An invalid amount shows a toast and clears the field.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;

import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.Order;

public final class OrderConfirmClickListener implements View.OnClickListener {

    final OrderSizePopup popup;

    public OrderConfirmClickListener(OrderSizePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        int orderSize = 1;
        if (!OrderSizePopup.getOrderSize(popup).getText().toString().isEmpty()) {
            // parseInt throws NumberFormatException on text that is not a whole number, such as
            // "1.5", and this method does not catch it.
            orderSize = Integer.parseInt(OrderSizePopup.getOrderSize(popup).getText().toString());
        } else {
            // The hint is copied into the field, so the listener or confirm path reads the hint
            // text as the amount, while validation checks the default of 1.
            OrderSizePopup.getOrderSize(popup).setText(OrderSizePopup.getOrderSize(popup).getHint());
        }
        if (Order.isInputValid(orderSize)) {
            if (popup.mCallback != null) {
                popup.mCallback.getAmount(OrderSizePopup.getOrderSize(popup).getText().toString());
                popup.mPopupWindow.dismiss();
            } else {
                OrderSizePopup.closeOrderSizePopUp(popup);
            }
        } else {
            ToastUtils.showToast(popup.mActivity, AppUtils.getPoliteText(popup.mActivity, StringResources.polite_enter_valid_order_size,
                    StringResources.enter_valid_order_size));
            OrderSizePopup.getOrderSize(popup).setText("");
        }
    }
}
