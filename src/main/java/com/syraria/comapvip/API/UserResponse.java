/*
 * Gson model of a reply whose "response" object holds a "parent" string, read through
 * getResponselvl2().getParent().
 */
package com.syraria.comapvip.API;

import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @SerializedName("response")
    Responselvl2 responselvl2;

    public Responselvl2 getResponselvl2() {
        return responselvl2;
    }

    public static class Responselvl2 {
        @SerializedName("parent")
        String parent;

        public String getParent() {
            return parent;
        }
    }
}
