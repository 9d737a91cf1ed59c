/*
 * Shows the More screen: its back button finishes it, and its Offers entry opens an offers screen
 * chosen by the purchase gateway. The tap first refreshes the gateway from the backend and waits
 * until the reply is stored. It then reads BuyGateway from prefs: paypal opens the PayPal offers
 * screen, and any other value opens the Google Play one.
 */
package com.syraria.comapvip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

import org.json.JSONException;

public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        findViewById(R.id.back_btnn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.more_offers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Blocks the main thread until the backend answers; if the request fails
                    // nothing is stored, and the gateway saved earlier decides.
                    new InstagramRequestClass().getBuyPaymentGateway();
                } catch (UnsupportedEncodingException | ParseException | JSONException e) {
                    e.printStackTrace();
                }
                boolean paypal = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).getString("BuyGateway", "")
                        .equalsIgnoreCase("paypal");
                startActivity(new Intent(MoreActivity.this, paypal ? OffersActivityPaypal.class : OffersActivity.class));
            }
        });
    }
}
