// Stand-in for Google Play Billing : a purchase, read from its JSON (unsigned: no key is made).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String json;
    private final String signature;
    private final JSONObject data;
    final String type;

    public Purchase(String json, String signature) {
        this.json = json;
        this.signature = signature;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        type = data.optString("type", BillingClient.SkuType.INAPP);
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return data.optString("orderId");
    }

    public List<String> getProducts() {
        return Collections.singletonList(data.optString("productId"));
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return data.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return data.optString("obfuscatedAccountId");
    }

    public boolean isAutoRenewing() {
        return data.optBoolean("autoRenewing");
    }

    @Override
    public String toString() {
        return "Purchase " + json;
    }
}
