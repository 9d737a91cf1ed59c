/*
 * Declares the backend's Retrofit endpoints, which APIFactory.createAPI turns into a working
 * implementation against BASE_URL. Each method is a POST to a relative path, mostly index.php,
 * where the mode query parameter picks the server operation. The form-encoded ones send their
 * arguments inside a single string. Gson maps each reply body onto the declared response type, and
 * the Call<Void> methods ignore the body. Every method only returns a Call, which the caller must
 * still execute or enqueue.
 */
package com.syraria.comapvip.API;

import com.syraria.comapvip.Models.apptoinstallresponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface API {
    /**
     * Each form-encoded method here sends exactly one field, data, so all of a request's arguments
     * travel inside that one string.
     */
    @FormUrlEncoded
    @POST("index.php?mode=adsclick")
    Call<Void> cancelOffer(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=getads")
    Call<getAdsOffers> getOffer(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=adsview")
    Call<AdsResponseUrl> viewOffer(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=users")
    Call<UserResponse> getUser(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=getReferCode")
    Call<getReferCode> getReferCode(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=showReferCoins")
    Call<showReferCoins> showReferCoins(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=addInviteCoins")
    Call<getReferResponse> addInviteCoins(@Field("data") String jsonGeneralParams);

    /**
     * fetchMoney, coinsPurchaseRecord, addVideoCampaign, addAction and addCampaign all share
     * getUserCoins as their reply type.
     */
    @FormUrlEncoded
    @POST("index.php?mode=showCoins")
    Call<getUserCoins> fetchMoney(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=coinsPurchaseRecord")
    Call<getUserCoins> coinsPurchaseRecord(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=addVideoCampaign")
    Call<getUserCoins> addVideoCampaign(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=deleteUser")
    Call<Void> deleteUser(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=addMoney")
    Call<Void> addMoney(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=deductMoney")
    Call<Void> deductMoney(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=instantLikes")
    Call<Void> addInstLike(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=instantFollowers")
    Call<Void> addInstFollow(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=addAction")
    Call<getUserCoins> addAction(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=addCampaign")
    Call<getUserCoins> addCampaign(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=addVIPFollowersCampaign")
    Call<getVIPResponse> addVIPFollowersCampaign(@Field("data") String jsonGeneralParams);

    @POST("apps-android.php")
    Call<apptoinstallresponse> appToLike();

    @FormUrlEncoded
    @POST("index.php?mode=needToComment")
    Call<toComment> toComment(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=needToLikeOnly")
    Call<toLikelvl1> toLikeOnly(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=needToFollow")
    Call<toLikelvl1> toFollow(@Field("data") String jsonGeneralParams);

    @FormUrlEncoded
    @POST("index.php?mode=needToLike")
    Call<toLikelvl1> toLike(@Field("data") String jsonGeneralParams);

    /**
     * Targets offers.php rather than index.php; InstartersFunctions.GetOffersPlan posts to this
     * same address with an empty parameter map instead of the data field.
     */
    @FormUrlEncoded
    @POST("offers.php?mode=getGroupOfferList")
    Call<getOffersJsonArray> getGroupOfferList(@Field("data") String jsonGeneralParams);

}
