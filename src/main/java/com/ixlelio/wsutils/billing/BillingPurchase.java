/*
 * Turns one store purchase report into a read-only object: the constructor parses the JSON
 * purchase data once, and the getters then return the parsed fields along with the item type and
 * signature as they were passed in. The lookups use org.json's opt methods, so a missing key gives
 * an empty string or 0 rather than an error. Only JSON that cannot be parsed at all makes the
 * constructor throw JSONException.
 */
package com.ixlelio.wsutils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON purchase data, the store's signature of that
 * data, and the item type ("inapp" or "subs") it was bought as.
 */
public class BillingPurchase {

    private final String mItemType;
    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    public BillingPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // The raw JSON is kept unchanged so that toString can print exactly what the store sent.
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // The token is read from "token", then from "purchaseToken", and is an empty string if
        // both keys are missing.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        // The output shows the raw JSON, not the parsed fields.
        return "BillingPurchase(type:" + mItemType + "): " + mOriginalJson;
    }
}
