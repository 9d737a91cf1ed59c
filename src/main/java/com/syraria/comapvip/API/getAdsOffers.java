/*
 * Gson wrapper for getOffer replies, unpacking getOffers from the response key.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class getAdsOffers {
    @SerializedName("response")
    getOffers response;

    public getOffers getResponse() {
        return response;
    }
}
