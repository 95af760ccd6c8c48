/*
 * Receives the result of sending an order from DeliveryDatePopUp, closes its progress dialog and
 * picks the follow-up dialog. On success it removes the sent order date's items from the locally
 * stored order and renumbers the rest. On failure it shows either the slot-conflict dialog or a
 * generic error.
 */
package com.ixlelio.wsutils.popups;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Item;
import com.ixlelio.wsutils.objects.Order;

public final class SendOrderCallback implements ThrowableCallback {
    final DeliveryDatePopUp popUp;

    final ProgressDialog progressDialog;

    @Override
    public void onSuccess(Object o) {
        onSuccess((String) o);
    }

    public void onSuccess(String response) {
        Logger.info(response);
        // The stored order is read again and deleted. It is written back only if it existed, with
        // this order date's items removed.
        DeliveryDatePopUp.setOrder(this.popUp, Order.readOrder(this.popUp.mActivity.getBaseContext()));
        Order.deleteOrder(this.popUp.mActivity);
        if (DeliveryDatePopUp.getOrder(this.popUp) != null) {
            DeliveryDatePopUp.getOrder(this.popUp).removeItemsByOrderDate(DeliveryDatePopUp.getOrderDate(this.popUp));
            // Positions are renumbered from 0 in list order, so three remaining items get 0, 1 and
            // 2.
            int i = 0;
            for (Item item : DeliveryDatePopUp.getOrder(this.popUp).getItems()) {
                int next = i + 1;
                item.setPosition(i);
                i = next;
            }
            Order.writeOrder(this.popUp.mActivity, DeliveryDatePopUp.getOrder(this.popUp));
        }
        this.progressDialog.dismiss();
        DeliveryDatePopUp.displaySuccess(this.popUp);
    }

    public SendOrderCallback(DeliveryDatePopUp deliveryDatePopUp, ProgressDialog progressDialog) {
        this.popUp = deliveryDatePopUp;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
        try {
            // A Throwable that is not a VolleyError makes this cast throw before the progress
            // dialog is dismissed; the catch only prints it.
            VolleyError volleyError = (VolleyError) error;
            // Dismissed before branching; a missing network response, such as after a timeout,
            // counts as a generic error.
            this.progressDialog.dismiss();
            // 409 means the chosen time slot is already taken
            if (volleyError.networkResponse == null || volleyError.networkResponse.statusCode != 409) {
                DeliveryDatePopUp.displayError(this.popUp);
            } else {
                DeliveryDatePopUp.displayTimeSlotOccupied(this.popUp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
