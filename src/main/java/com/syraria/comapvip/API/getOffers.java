/*
 * Gson model of one offer entry. It holds status, id, image path and url, each taken from the JSON
 * key of the same name and exposed through a read-only getter.
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class getOffers {
    @SerializedName("status")
    String status;
    @SerializedName("id")
    String id;
    @SerializedName("image_path")
    String image_path;
    @SerializedName("url")
    String url;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getUrl() {
        return url;
    }
}
