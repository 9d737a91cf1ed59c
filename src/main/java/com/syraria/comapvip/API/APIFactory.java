package com.syraria.comapvip.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIFactory {
    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://backend.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(API.class);
    }
}
