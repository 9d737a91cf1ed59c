/*
 * Gson wrapper exposing the AdsResponseUrl found under a reply's response key.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class AdsResponse {
    @SerializedName("response")
    AdsResponseUrl adsResponseUrl;

    public AdsResponseUrl getAdsResponseUrl() {
        return adsResponseUrl;
    }
}
