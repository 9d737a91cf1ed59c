/*
 * Gson model for addInviteCoins replies, whose response key holds a plain string.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class getReferResponse {
    @SerializedName("response")
    String response;

    public String getResponse() {
        return response;
    }
}
