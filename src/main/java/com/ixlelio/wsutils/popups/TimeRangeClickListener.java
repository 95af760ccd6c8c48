/*
 * Handles a click for a DeliveryDatePopUp. If checkInTimeFence passes, the order is placed.
 * Otherwise an OK dialog names the allowed start and end times, and TimeRangeDialogListener
 * handles the answer.
 */
package com.ixlelio.wsutils.popups;

import android.view.View;

import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.StringResources;

public final class TimeRangeClickListener implements View.OnClickListener {
    final DeliveryDatePopUp popup;

    public TimeRangeClickListener(DeliveryDatePopUp popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (DeliveryDatePopUp.checkInTimeFence(popup)) {
            DeliveryDatePopUp.placeOrder(popup);
        } else {
            DialogUtils.createOKDialog(this.popup.mActivity, this.popup.mActivity.getResources().getString(StringResources.order_invalid_time_range, DeliveryDatePopUp.getStartTime2(this.popup), DeliveryDatePopUp.getEndTime(this.popup)), new TimeRangeDialogListener(this)).show();
        }
    }
}
