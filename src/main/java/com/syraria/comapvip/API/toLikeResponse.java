package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

// a post with an open campaign, to like for coins
public class toLikeResponse {
    @SerializedName("id")
    String id;
    @SerializedName("media_id")
    String media_id;
    @SerializedName("image_url")
    String image_url;

    public String getId() {
        return id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public String getImage_url() {
        return image_url;
    }
}
