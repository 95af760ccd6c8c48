/*
 * Wraps another inventory listener. It first stores the query's inventory on the activity,
 * whatever the result, then passes the same result and inventory on to the wrapped listener.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.InventoryQueryListener;

public final class InventoryForwardListener implements InventoryQueryListener {

    final BaseWSActivity activity;
    final InventoryQueryListener listener;

    public InventoryForwardListener(BaseWSActivity activity, InventoryQueryListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        // Set before forwarding, so the wrapped listener already sees the new value.
        activity.mInventory = inventory;
        this.listener.onQueryInventoryFinished(result, inventory);
    }
}
