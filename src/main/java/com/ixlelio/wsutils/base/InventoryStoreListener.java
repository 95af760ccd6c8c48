/*
 * Stores the inventory from each finished query on the activity without checking the result, so a
 * failed query also replaces the stored inventory.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.InventoryQueryListener;

public final class InventoryStoreListener implements InventoryQueryListener {

    final BaseWSActivity activity;

    public InventoryStoreListener(BaseWSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        activity.mInventory = inventory;
    }
}
