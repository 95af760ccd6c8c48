package com.ixlelio.wsutils.billing;

/**
 * Told on the main thread when an inventory query ends. The inventory is null when the query
 * failed.
 */
public interface InventoryQueryListener {
    /**
     * Not called at all if the helper was disposed first.
     */
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
