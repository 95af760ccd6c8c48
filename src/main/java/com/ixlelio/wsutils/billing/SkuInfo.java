package com.ixlelio.wsutils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it (its JSON SKU details): id and formatted price.
 */
public class SkuInfo {

    private final String mSku;
    private final String mPrice;

    public SkuInfo(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // optString returns an empty string for a missing key, so a reply without productId or
        // price gives "" rather than null. JSON that does not parse throws from the constructor.
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        return "SkuInfo: " + mSku + " " + mPrice;
    }
}
