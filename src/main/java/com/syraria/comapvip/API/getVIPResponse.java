/*
 * Gson wrapper for addVIPFollowersCampaign replies, nesting a VIPMessageResp under response.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class getVIPResponse {
    @SerializedName("response")
    VIPMessageResp response;

    public VIPMessageResp getResponse() {
        return response;
    }
}
