package com.syraria.comapvip.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIFactory {
    // the backend's address; the setting backend.url points runs and tests at another server
    public static final String BASE_URL = System.getProperty("backend.url", "http://backend.example/");

    /**
     * Builds a fresh Retrofit on every call. BASE_URL must end in '/', or baseUrl throws
     * IllegalArgumentException.
     */
    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(API.class);
    }
}
