/*
 * Shows the post held in Global as the like target, with its current like count and the user's
 * coin balance, and orders likes for it. The order puts five fields into RequestData and sends
 * them with addCampaign: the parent id from preferences, the media id, the image url, the amount
 * and the type held in Global. When the reply has a body, the new balance from the server is
 * shown.
 */
package com.syraria.comapvip;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syraria.comapvip.API.API;
import com.syraria.comapvip.API.APIFactory;
import com.syraria.comapvip.API.getUserCoins;
import com.syraria.comapvip.Models.MediaForMyMedia;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// orders likes for the post chosen in GetLikesAdapter, paid with coins
public class BuyLikesFollows extends AppCompatActivity {

    /**
     * The service is built once for each instance of this activity.
     */
    API service = APIFactory.createAPI();
    TextView coins;
    EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_likes);
        final Global global = (Global) getApplication();
        final MediaForMyMedia media = global.getToLike();
        coins = findViewById(R.id.user_coinss);
        amount = findViewById(R.id.buy_likes_amount);
        coins.setText(global.getMoney());
        Picasso.with(this).load(media.getImageUrl()).into((ImageView) findViewById(R.id.buy_likes_image));
        ((TextView) findViewById(R.id.buy_likes_count)).setText(media.getCurrentLikes() + " likes");
        findViewById(R.id.back_btnn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.buy_likes_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String likes = amount.getText().toString().trim();
                // Empty text and a value of 0 stop here. Text such as "05" parses to 5 and is
                // accepted.
                if (likes.isEmpty() || Integer.parseInt(likes) == 0) {
                    Toast.makeText(BuyLikesFollows.this, "Enter the number of likes", Toast.LENGTH_LONG).show();
                    return;
                }
                // The fields are added to RequestData one by one before GetData is passed to the
                // call. If parent_db_id was never stored, the empty default is sent.
                RequestData.AddToList("id", getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).getString("parent_db_id", ""));
                RequestData.AddToList("media_id", media.getId());
                RequestData.AddToList("image_url", media.getImageUrl());
                // The amount is sent as the trimmed text, not as the parsed number.
                RequestData.AddToList("amount", likes);
                RequestData.AddToList("type", global.getToBuy());
                service.addCampaign(RequestData.GetData()).enqueue(new Callback<getUserCoins>() {
                    @Override
                    public void onResponse(Call<getUserCoins> call, Response<getUserCoins> response) {
                        // A reply without a body is treated as a refused order and reported as too
                        // few coins, whatever the actual cause.
                        if (response.body() != null) {
                            // The balance is stored in Global first and the label is then set from
                            // Global, so both hold the server's figure.
                            global.setMoney(response.body().getResponse().getMoney());
                            coins.setText(global.getMoney());
                            Toast.makeText(BuyLikesFollows.this, "Your order is successful", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BuyLikesFollows.this, "Not enough coins", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<getUserCoins> call, Throwable t) {
                        // Every transport failure is reported as a missing connection.
                        Toast.makeText(BuyLikesFollows.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
