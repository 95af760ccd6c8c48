package com.ixlelio.wsutils.billing;

import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

/**
 * Purchase checks for content items that may carry a Google product id.
 */
public final class PurchaseChecker {

    private PurchaseChecker() {
    }

    /**
     * An item without a product id is not purchasable. Otherwise it counts as purchased only when
     * the activity's inventory holds its product; while billing is off (no helper) or no
     * inventory has come in yet, it is not purchased. forceRefresh queries the store again first.
     */
    public static void checkIfPurchased(BaseWSActivity activity, Content content, boolean forceRefresh, final PurchaseCallback callback) {
        // An empty product id answers onNotPurchaseAble before billing is looked at, so such items
        // never report onNotPurchased. The id must not be null.
        if (content.getGoogle_product_id().isEmpty()) {
            callback.onNotPurchaseAble();
            return;
        }
        // With no billing helper or no inventory the store cannot be asked, so the answer is "not
        // purchased" straight away and no lookup is started.
        if (activity.getBillingHelper() == null || activity.getInventory() == null) {
            callback.onNotPurchased();
            return;
        }
        content.checkIfItemIsPurchased(activity, forceRefresh, purchased -> {
            if (purchased) {
                callback.onPurchased();
            } else {
                callback.onNotPurchased();
            }
        });
    }

    /**
     * The same check, used to show an item's purchase state when it is bound.
     */
    public static void checkIfPurchasable(BaseWSActivity activity, Content content, boolean forceRefresh, PurchaseCallback callback) {
        checkIfPurchased(activity, content, forceRefresh, callback);
    }

    /**
     * A purchase is accepted only if it carries back the payload that the purchase flow was
     * started with.
     */
    public static boolean verifyIabPayload(BillingPurchase purchase, String payload) {
        // A null payload never matches. A purchase whose developer payload is null or different is
        // also rejected.
        return payload != null && payload.equals(purchase.getDeveloperPayload());
    }
}
