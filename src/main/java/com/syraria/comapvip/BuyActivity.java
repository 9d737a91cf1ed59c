/*
 * Sells coin packages through Google Play in-app billing, listing them from a JSON plan cached in
 * shared preferences. A purchase runs as a chain of callbacks: purchase() launches the Play flow,
 * the purchase listener checks the result, consumeItem() queries the inventory, and the inventory
 * listener consumes the item. The consume listener then posts the order to the server through
 * Retrofit and shows the balance the server returns. Every step after purchase() reads the chosen
 * package from the shared field item. mHelper exists only when Global reports Google in-app
 * billing as enabled, and it is disposed in onDestroy.
 */
package com.syraria.comapvip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syraria.comapvip.API.API;
import com.syraria.comapvip.API.APIFactory;
import com.syraria.comapvip.API.getUserCoins;
import com.syraria.comapvip.Adapters.BuyListAdapter;
import com.syraria.comapvip.Adapters.BuyObject;
import com.syraria.comapvip.util.IabHelper;
import com.syraria.comapvip.util.IabResult;
import com.syraria.comapvip.util.Inventory;
import com.syraria.comapvip.util.Purchase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyActivity extends AppCompatActivity {

    private Context context;
    ImageView logopic;
    TextView title,coins,to_buy;
    Button back;
    ListView listView;
    RelativeLayout loading,buyPanelProgress;
    PersistentCookieStore cookieStore;
    /**
     * Static, so one client and its headers are shared by every instance of this activity.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    API api = APIFactory.createAPI();
    BuyListAdapter adapter;
    public JSONObject Json1;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    /**
     * BuyActivityPaypal uses the same preference file name, so both screens read the same
     * "parent_db_id" and "BuyCoins" entries.
     */
    public static final String PREFS_NAME = "INSTA_FOLLOWME";
    /**
     * db_parent_id is sent as the developer payload when a purchase is launched. The purchase
     * listener compares it with the payload that comes back, and it is posted as user_db_id.
     */
    String DevPayload,db_parent_id,money;
    Boolean go = false;
    public ArrayList<BuyObject> list = new ArrayList<>();
    /**
     * Set by purchase() and read by the purchase, inventory and consume listeners, which all run
     * later.
     */
    BuyObject item;
    String key = "";
    API service = APIFactory.createAPI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        db_parent_id = settings.getString("parent_db_id","");



        buyPanelProgress = findViewById(R.id.loadingPanelbuy);
        to_buy = findViewById(R.id.to_buy);
        to_buy.setText("Buy Diamonds");


        // The progress panel stays hidden until purchase() shows it, and each ending branch of the
        // purchase chain hides it again.
        buyPanelProgress.setVisibility(View.GONE);

        client.addHeader("User-Agent", "Instagram 9.3.0 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US)");

        title = findViewById(R.id.to_buy);
        // Exceptions from this request are only printed, so the screen is still built from
        // whatever plan is already cached.
        try {new InstagramRequestClass().getCoinsList();
        } catch (UnsupportedEncodingException e) { e.printStackTrace();
        } catch (ParseException e) {e.printStackTrace();
        } catch (JSONException e) { e.printStackTrace();}
        listView = findViewById(R.id.buy_list);
        // Fills list before the adapter is created over it, so the first draw shows the cached
        // packages.
        getCoinsBuyPlan();
        adapter = new BuyListAdapter(list, R.layout.buy_cell, BuyActivity.this);
        listView.setAdapter(adapter);
        loading = findViewById(R.id.loadingPanelbuy);
        coins = findViewById(R.id.user_coinss);
        back = findViewById(R.id.back_btnn);
        // Starts from the balance held by Global and is replaced by the server's figure after a
        // recorded purchase.
        coins.setText(((Global)getApplication()).getMoney());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(0, 0);
                finish();
            }
        });


        // When this is false, mHelper stays null, and purchase() only shows the progress panel
        // without launching a flow.
        if (((Global)getApplication()).isGoogleInApps()) {
            String base64EncodedPublicKey = "";

            String CONSTANT1 = ((Global)getApplication()).xorEncrypt(base64EncodedPublicKey, key);
            String CONSTANT2 = ((Global)getApplication()).xorEncrypt(CONSTANT1, key);

            mHelper = new IabHelper(BuyActivity.this,base64EncodedPublicKey);
            Log.d(TAG, "Starting setup.");
            // Setup runs asynchronously, and its result is only logged.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    } else {
                        Log.d(TAG, "In app billing set up is okay");
                    }
                }
            });
        }
    }

    /**
     * Keeps the chosen package for the listeners, then launches the Play flow for its product id
     * with RC_REQUEST as the request code and db_parent_id as the payload.
     */
    public void purchase(BuyObject item) {
        buyPanelProgress.setVisibility(View.VISIBLE);
        this.item = item;
        if (mHelper != null) {
            mHelper.launchPurchaseFlow(this, this.item.getProductId(), RC_REQUEST, mPurchaseFinishedListener , db_parent_id);
        }
    }

    static final String TAG = "purchases";



    static final String ITEM_SKU = "android.test.purchased";
    /**
     * Request code that onActivityResult hands to IabHelper so the helper can match the billing
     * result.
     */
    static final int RC_REQUEST = 10001;
    IabHelper mHelper;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // On failure only the panel is hidden, and no consume or server record follows.
            if (result.isFailure()) {
                buyPanelProgress.setVisibility(View.GONE);
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }
            else if (purchase.getSku().equals(BuyActivity.this.item.getProductId())) {
                // only accept purchases carrying this user's payload and a token
                if(purchase.getDeveloperPayload().equals(BuyActivity.this.db_parent_id) && purchase.getToken()!=null){
                    // Consuming happens after an inventory query rather than directly on the
                    // returned purchase.
                    consumeItem();
                }
                else{
                    // A purchase whose payload or token does not match is neither consumed nor
                    // recorded.
                    Log.d(TAG, "fake purchase: " + purchase.toString());
                }
            }
        }
    };


    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                buyPanelProgress.setVisibility(View.GONE);
                return;
            }else {
                // Consumes the owned purchase for the chosen product id. Under Play billing,
                // consuming a product lets the same product be bought again.
                mHelper.consumeAsync(inventory.getPurchase(item.getProductId()), mConsumeFinishedListener);
            }
        }
    };



    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {
                    if (result.isSuccess()) {
                        // Collects the order fields through RequestData's static helper, and
                        // GetData() hands them to the record call below.
                        RequestData.AddToList("transaction_id",item.getProductId());
                        RequestData.AddToList("google_transaction_id",purchase.getOrderId());
                        // The price sent is the package's total_price string from the plan JSON,
                        // not the computed per-coin product.
                        RequestData.AddToList("price",item.getTotalPrice());
                        RequestData.AddToList("user_db_id",db_parent_id);
                        RequestData.AddToList("type","0");
                        RequestData.AddToList("signature",purchase.getSignature());
                        RequestData.AddToList("success_json",purchase.getOriginalJson());

                        Call<getUserCoins> call3 = service.coinsPurchaseRecord(RequestData.GetData());

                        call3.enqueue(new Callback<getUserCoins>() {
                            @Override
                            public void onResponse(Call<getUserCoins> call, Response<getUserCoins> response) {
                                buyPanelProgress.setVisibility(View.GONE);

                                if(response.body()!=null){
                                    // The server's response carries the user's updated coin
                                    // balance, which replaces the label text when present.
                                    money = response.body().getResponse().getMoney();
                                    Toast.makeText(BuyActivity.this, "Your order is successful",
                                            Toast.LENGTH_LONG).show();
                                    if(money!=null){
                                        coins.setText(money);
                                    }
                                }



                            }
                            @Override
                            public void onFailure(Call<getUserCoins> call, Throwable t) {
                                buyPanelProgress.setVisibility(View.GONE);

                            }
                        });

                    }else{
                        // If consume fails, the order is not sent to the server.
                        buyPanelProgress.setVisibility(View.GONE);
                        Log.d(TAG, "Failed: " + purchase.toString());
                    }
                }
            };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mHelper.enableDebugLogging(true, "TAG");
        // IabHelper returns false for request codes that are not its own.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }else{
            Log.d(TAG,"onActivityResult handled by IABUtil.");
        }

    }

    public void consumeItem() {
        // Begins step two of the chain, and the result arrives in mReceivedInventoryListener.
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    /**
     * Expects {"data":[{"id","coins","price_per_coin","total_price","transaction_id"}]} under the
     * "BuyCoins" key. A missing key adds nothing. A JSONException stops the loop, but items added
     * before it stay in list.
     */
    public void getCoinsBuyPlan(){
        try {
            if(settings.contains("BuyCoins")) {
                String planCoins = settings.getString("BuyCoins", "");
                if(planCoins!=null) {
                    JSONObject json = new JSONObject(planCoins);
                    JSONArray data = json.getJSONArray("data");
                    if(data!=null) {
                        for (int i = 0; i < data.length(); i++) {
                            BuyObject listItem = new BuyObject();
                            String id = data.getJSONObject(i).getString("id");
                            String coins = data.getJSONObject(i).getString("coins");
                            String price_per_coin = data.getJSONObject(i).getString("price_per_coin");
                            String total = data.getJSONObject(i).getString("total_price");
                            String transaction_id = data.getJSONObject(i).getString("transaction_id");
                            // Display price worked out per package: price_per_coin "0.01" with
                            // coins "500" gives 0.01*500 = 5.0, stored as "5.0".
                            Double total_price = Double.parseDouble(price_per_coin)*Integer.parseInt(coins);
                            listItem.setId(id);
                            listItem.setValue(Integer.parseInt(coins));
                            listItem.setPrice(String.valueOf(total_price));
                            listItem.setTotalPrice(total);
                            // transaction_id becomes the Play product id used for launch,
                            // inventory lookup and consume.
                            listItem.setProductId(transaction_id);
                            list.add(listItem);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting mHelper to null after dispose keeps purchase() from launching on a released
        // helper.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }


}
