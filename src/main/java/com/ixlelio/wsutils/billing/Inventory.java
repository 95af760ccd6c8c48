/*
 * Holds what an inventory query returned in two maps keyed by SKU, one for owned purchases and one
 * for product details. Adding a second entry with the same SKU replaces the first. getSkuMap
 * returns the live map, so any change a caller makes to it changes this inventory.
 */
package com.ixlelio.wsutils.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the owned purchases and the product details, each by SKU.
 */
public class Inventory {

    private final Map<String, SkuInfo> mSkuMap = new HashMap<>();
    private final Map<String, BillingPurchase> mPurchaseMap = new HashMap<>();

    public Map<String, SkuInfo> getSkuMap() {
        return mSkuMap;
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public void addPurchase(BillingPurchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuInfo details) {
        mSkuMap.put(details.getSku(), details);
    }

    /**
     * Filters the owned purchases by an exact item type match: with one "inapp" and one "subs"
     * purchase, asking for "subs" returns one SKU.
     */
    List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (BillingPurchase p : mPurchaseMap.values()) {
            if (p.getItemType().equals(itemType)) skus.add(p.getSku());
        }
        return skus;
    }

    @Override
    public String toString() {
        return "Inventory: purchases " + mPurchaseMap.values() + ", skus " + mSkuMap.values();
    }
}
