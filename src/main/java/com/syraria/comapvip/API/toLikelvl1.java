/*
 * Gson wrapper for the toLike, toLikeOnly and toFollow replies, whose response key holds a list of
 * toLikeResponse.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class toLikelvl1 {
    @SerializedName("response")
    List<toLikeResponse> likeResponses;

    public List<toLikeResponse> getLikeResponses() {
        return likeResponses;
    }
}
