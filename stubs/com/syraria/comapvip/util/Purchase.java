/*
 * The token is "token-" followed by the order id. getOriginalJson rebuilds the JSON from the
 * fields and falls back to "{}".
 */
package com.syraria.comapvip.util;

import org.json.JSONException;
import org.json.JSONObject;

// part of the Google Play billing stand-in (see IabHelper): nothing signs it, so the signature is empty
public class Purchase {
    String sku;
    String developerPayload;
    String orderId;

    public Purchase(String sku, String developerPayload, String orderId) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return "token-" + orderId;
    }

    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload).put("purchaseToken", getToken()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + getOriginalJson();
    }
}
