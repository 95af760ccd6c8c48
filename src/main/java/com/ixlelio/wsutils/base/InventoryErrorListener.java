/*
 * Handles a finished inventory query for a BaseWSActivity. On failure it shows a long toast with
 * the polite or plain inventory error text. On success it stores the inventory on the activity.
 */
package com.ixlelio.wsutils.base;

import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.InventoryQueryListener;

public final class InventoryErrorListener implements InventoryQueryListener {

    final BaseWSActivity activity;

    public InventoryErrorListener(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        // Once the activity has no billing helper, a result that arrives neither stores nor
        // reports anything.
        if (activity.mBillingHelper == null) return;
        if (result.isFailure()) {
            ToastUtils.showToast(activity.getBaseContext(), AppUtils.getPoliteText(activity.getBaseContext(), StringResources.polite_inventory_error, StringResources.inventory_error), Toast.LENGTH_LONG);
        } else {
            activity.mInventory = inventory;
        }
    }
}
