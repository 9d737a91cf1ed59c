/*
 * Gson model holding the status string nested inside getVIPResponse.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class VIPMessageResp {
    @SerializedName("status")
    String status;

    public String getStatus() {
        return status;
    }
}
