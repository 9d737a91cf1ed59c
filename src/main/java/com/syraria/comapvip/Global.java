/*
 * Application object that holds state shared across screens: the post picked to like, follow and
 * purchase values, the ad-offer flag, the coin balance as text and one greenDAO session. onCreate
 * opens that session, and getCurrentUser depends on it, so it must not be called before onCreate
 * has run. getCurrentUser joins prefs and database: it reads the saved row id and loads that row.
 * The other helpers report whether a network is up and whether the stored purchase gateway means
 * Google Play billing.
 */
package com.syraria.comapvip;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syraria.comapvip.Dao.DaoMaster;
import com.syraria.comapvip.Dao.DaoSession;
import com.syraria.comapvip.Dao.Users;
import com.syraria.comapvip.Models.MediaForMyMedia;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

public class Global extends Application {

    MediaForMyMedia toLike;
    Boolean follow = false;
    String toBuy;
    Integer logFlag = 0;
    Boolean adsOffer = true;
    String money;
    DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
        // Opens the database named "db" through the dev open helper and keeps one session for
        // every DAO lookup.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "db", null).getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    // the account chosen in prefs "my" (current_userId), as MainActivity reads it
    public Users getCurrentUser() {
        SharedPreferences sharedPref = getSharedPreferences("my", Context.MODE_PRIVATE);
        // With no id saved the key falls back to 0, and load returns null when no row has the
        // requested id.
        return daoSession.getUsersDao().load(sharedPref.getLong("current_userId", 0));
    }

    public MediaForMyMedia getToLike() {
        return toLike;
    }

    public void setToLike(MediaForMyMedia toLike) {
        this.toLike = toLike;
    }

    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    public String getToBuy() {
        return toBuy;
    }

    public void setToBuy(String toBuy) {
        this.toBuy = toBuy;
    }

    public void setLogFlag(Integer logFlag) {
        this.logFlag = logFlag;
    }

    // true until the ad was viewed or closed
    public Boolean getAdsOffer() {
        return adsOffer;
    }

    public void setAdsOffer(Boolean adsOffer) {
        this.adsOffer = adsOffer;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        return info != null && info.isConnected();
    }

    public boolean isGoogleInApps() {
        String gateway = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).getString("BuyGateway", "");
        // Google Play billing is the fallback: any gateway other than paypal or external,
        // including the default when nothing is stored yet, selects it.
        return !gateway.equalsIgnoreCase("paypal") && !gateway.equalsIgnoreCase("external");
    }

    // hidden strings stay hidden here: the text is returned as given
    public String xorEncrypt(String input, String key) {
        return input;
    }
}
