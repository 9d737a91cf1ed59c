/*
 * Gson model of a coin reply holding "money", "verified" and "url", all as strings.
 * checkIfVerified returns the raw string.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class getUserCoinsResponse {
    @SerializedName("money")
    String money;
    @SerializedName("verified")
    String verified;
    @SerializedName("url")
    String url;

    public String getMoney() {
        return money;
    }

    public String checkIfVerified() {
        return verified;
    }

    public String getURL() {
        return url;
    }
}
