// Stand-in for the Play billing helper's Purchase (Play billing is not had here): the purchase's
// fields are read from its JSON, as Google Play sends it.
package com.s.google.pay.util;

import org.json.JSONObject;

public class Purchase {
    private final String itemType;
    private final JSONObject json;

    public Purchase(String itemType, JSONObject json) {
        this.itemType = itemType;
        this.json = json;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSignature() {
        return "";
    }
}
