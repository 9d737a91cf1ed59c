/*
 * Gson wrapper shared by the coin endpoints, unpacking getUserCoinsResponse from the response key.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class getUserCoins {
    @SerializedName("response")
    getUserCoinsResponse response;

    public getUserCoinsResponse getResponse() {
        return response;
    }
}
