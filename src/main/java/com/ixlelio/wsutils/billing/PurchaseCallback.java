package com.ixlelio.wsutils.billing;

/**
 * Answer of a PurchaseChecker check for one content item.
 */
public interface PurchaseCallback {

    /** The item's product is owned. */
    void onPurchased();

    /** The item is sold and not owned (or billing is off, so nothing counts as owned). */
    default void onNotPurchased() {
    }

    /** The item has no product to buy, so it opens like an owned one. */
    default void onNotPurchaseAble() {
        // Routes to onPurchased, so overriding onPurchased covers both cases.
        onPurchased();
    }
}
