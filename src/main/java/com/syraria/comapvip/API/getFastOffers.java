/*
 * Gson wrapper exposing the getOffersJsonArray found under a reply's response key.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class getFastOffers {
    @SerializedName("response")
    getOffersJsonArray response;

    public getOffersJsonArray getResponse() {
        return response;
    }
}
