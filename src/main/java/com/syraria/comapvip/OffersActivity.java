/*
 * Lists coin packages loaded from a server and lets the user buy them through Google Play in-app
 * billing. onCreate starts InstaGetOfferPlan, which parses the offer JSON into the shared list in
 * the background and rebinds the adapter when it finishes. A purchase runs as a chain of
 * callbacks: purchase() stores the chosen item and launches the flow, mPurchaseFinishedListener
 * checks the result and calls consumeItem(), the inventory listener consumes the item, and
 * mConsumeFinishedListener records it on the server and updates the shown balance.
 * offerPanelProgress is shown at the start of each load or purchase and hidden on each completion
 * or failure path that these callbacks reach.
 */
package com.syraria.comapvip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syraria.comapvip.API.API;
import com.syraria.comapvip.API.APIFactory;
import com.syraria.comapvip.API.InstartersFunctions;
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
import retrofit2.Response;

public class OffersActivity extends AppCompatActivity {

    TextView title;
    public SharedPreferences.Editor editor;
    public SharedPreferences settings;
    BuyListAdapter adapter;
    RelativeLayout loading;
    ListView listView;
    API api = APIFactory.createAPI();
    PersistentCookieStore cookieStore;
    TextView coins;
    Button back;
    String money;
    ImageView logopic;
    /**
     * Read from the "parent_db_id" preference with "" as default; sent as the billing developer
     * payload, compared against the returned payload, and posted as "parent" when a purchase is
     * recorded.
     */
    String db_parent_id;
    Boolean go = false;

    private Context context;
    private static AsyncHttpClient client = new AsyncHttpClient();
    public JSONObject Json1;
    public static final String PREFS_NAME = "INSTA_FOLLOWME";
    /**
     * Appended to by both getCoinsBuyPlan overloads and setListItem and read by the adapter;
     * nothing shown clears it, so each load adds its entries after any already present.
     */
    public ArrayList<BuyObject> list = new ArrayList<>();
    /**
     * Bound to the same view id as loading, so both fields refer to one progress panel.
     */
    RelativeLayout offerPanelProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);

        cookieStore = new PersistentCookieStore(this);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        db_parent_id = settings.getString("parent_db_id","");

        offerPanelProgress = findViewById(R.id.loadingPanelbuy);
        // Stays visible until InstaGetOfferPlan.onPostExecute hides it.
        offerPanelProgress.setVisibility(View.VISIBLE);
        ((Global) getApplication()).setToBuy("offers");

        client.addHeader("User-Agent", "Instagram 9.3.0 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US)");
        client.setCookieStore(cookieStore);

        // Runs the network fetch off the main thread; onPostExecute then rebuilds the list view on
        // the UI thread.
        new InstaGetOfferPlan().execute(new String[0]);

        title = findViewById(R.id.to_buy);

        try {
            new InstagramRequestClass().getCoinsList();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView = findViewById(R.id.buy_list);
        // Bound here so the view has an adapter immediately; the list may still be empty because
        // the offer task is asynchronous and replaces this adapter when it finishes.
        adapter = new BuyListAdapter(list, R.layout.buy_cell, this);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        loading = findViewById(R.id.loadingPanelbuy);

        coins = findViewById(R.id.user_coinss);

        back = findViewById(R.id.back_btnn);

        // Shows the balance held by Global until a recorded purchase returns a newer value in
        // mConsumeFinishedListener.
        coins.setText(((Global)this.getApplication()).getMoney());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen and then opens MainActivity, so back does not return here.
                OffersActivity.this.finish();
                Intent i = new Intent(OffersActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        //initializing googleplay inapp
        if(((Global)this.getApplication()).isGoogleInApps()){
            String base64EncodedPublicKey = "";
            // mHelper is created only when Global reports Google in-app purchases as enabled;
            // otherwise it stays null and purchase() only shows the progress panel.
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            Log.d(TAG, "Starting setup.");
            // The setup result is only logged; purchase() does not check whether setup succeeded.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    } else {
                        Log.d(TAG, "In app billing set up is okay");
                    }

                }
            });
        }

    }
    /**
     * Fetches the offer plan in the background, appends the parsed entries to list, and refreshes
     * the list view afterwards.
     */
    public class InstaGetOfferPlan extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject valJSON = null;
            try {
                InstartersFunctions instartersFunctions = new InstartersFunctions();
                valJSON = instartersFunctions.GetOffersPlan();
                // Parsing runs on the background thread and writes into list, which the adapter
                // reads. A null result or a bad number raises an exception that is caught below,
                // and entries parsed before it stay in list.
                getCoinsBuyPlan(valJSON);
            }catch (Exception w){
                Log.d("failed",w.toString());
            }
            return valJSON;
        }

        @Override
        protected void onPostExecute(JSONObject jsonresult) {
            super.onPostExecute(jsonresult);
            listView = findViewById(R.id.buy_list);
            // Runs even when the fetch failed, so the progress panel is always hidden and the list
            // view shows whatever entries were parsed.
            adapter = new BuyListAdapter(list, R.layout.buy_cell, OffersActivity.this);
            adapter.notifyDataSetChanged();
            offerPanelProgress.setVisibility(View.GONE);
            listView.setAdapter(adapter);
        }
    }
    /**
     * Expects {"data":[...]} where each entry has string fields id, coins, price_per_coin,
     * total_price and transaction_id. A JSONException stops the loop but keeps the earlier
     * entries. A NumberFormatException is not caught here and reaches the caller.
     */
    public void getCoinsBuyPlan(JSONObject json){

        try {
            JSONArray data = json.getJSONArray("data");
            if (data != null) {

                for (int i = 0; i < data.length(); i++) {
                        BuyObject list = new BuyObject();
                       String id = data.getJSONObject(i).getString("id");
                       String coins = data.getJSONObject(i).getString("coins");
                       String price_per_coin = data.getJSONObject(i).getString("price_per_coin");
                       String total = data.getJSONObject(i).getString("total_price");
                       String transaction_id = data.getJSONObject(i).getString("transaction_id");
                       // Derived price, for example price_per_coin "0.5" and coins "20" give 0.5 *
                       // 20 = 10.0, stored as "10.0".
                       Double total_price = Double.parseDouble(price_per_coin) * Integer.parseInt(coins);
                       list.setId(id);
                       list.setValue(Integer.parseInt(coins));
                       list.setPrice(String.valueOf(total_price));
                       // The server's total_price is kept separately; this value, not the derived
                       // price, is posted when a purchase is recorded.
                       list.setTotalPrice(total);
                       // transaction_id doubles as the Play product SKU used to launch, match and
                       // consume the purchase.
                       list.setProductId(transaction_id);
                       this.list.add(list);
                   }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends without notifying the adapter, so the view updates only when the adapter is next
     * refreshed.
     */
    public void setListItem(BuyObject item){
        list.add(item);
    }

    /**
     * Same parsing as getCoinsBuyPlan(JSONObject), but from the JSON cached in the "BuyCoins"
     * preference; it does nothing when that key is absent.
     */
    public void getCoinsBuyPlan () {
        try {
            if (settings.contains("BuyCoins")) {
                String planCoins = settings.getString("BuyCoins", "");
                if (planCoins != null) {
                    JSONObject json = new JSONObject(planCoins);
                    JSONArray data = json.getJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            BuyObject list = new BuyObject();
                            String id = data.getJSONObject(i).getString("id");
                            String coins = data.getJSONObject(i).getString("coins");
                            String price_per_coin = data.getJSONObject(i).getString("price_per_coin");
                            String total = data.getJSONObject(i).getString("total_price");
                            String transaction_id = data.getJSONObject(i).getString("transaction_id");
                            Double total_price = Double.parseDouble(price_per_coin) * Integer.parseInt(coins);
                            list.setId(id);
                            list.setValue(Integer.parseInt(coins));
                            list.setPrice(String.valueOf(total_price));
                            list.setTotalPrice(total);
                            list.setProductId(transaction_id);
                            this.list.add(list);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume(){
        super.onResume();
    }

    // google inApps
    IabHelper mHelper;
    static final String ITEM_SKU = "android.test.purchased";
    /**
     * The product currently being bought; set by purchase() and read by all three billing
     * listeners, so only one purchase can be tracked at a time.
     */
    BuyObject item;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    static final String TAG = "purchases";

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure the panel is hidden and the flow ends. On success a SKU that differs from
        // item's product id is ignored, and the panel stays visible.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                offerPanelProgress.setVisibility(View.GONE);
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }

            if (purchase.getSku().equals(item.getProductId())) {
                // only consume purchases carrying our payload and a token
                if(purchase.getDeveloperPayload().equals(db_parent_id) && purchase.getToken() != null){
                    consumeItem();
                }else{
                    Log.d(TAG, "fake purchase: " + purchase.toString());
                }
            }
        }
    };
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Looks up the owned purchase for item's product id and consumes it, so the same product
        // can be bought again.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                offerPanelProgress.setVisibility(View.GONE);
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }
            // Consume the item
            mHelper.consumeAsync(inventory.getPurchase(item.getProductId()), mConsumeFinishedListener);
        }
    };

    /**
     * Shows the progress panel and stores the product before launching, because the listeners read
     * item later; mHelper is null when in-app purchases were not enabled at creation.
     */
    public void purchase(BuyObject product){
        offerPanelProgress.setVisibility(View.VISIBLE);
        item = product;

        if(mHelper != null){
            mHelper.launchPurchaseFlow(this, item.getProductId(), RC_REQUEST, mPurchaseFinishedListener,db_parent_id);
        }
    }
    // Listener that's called when consumption of a purchase finishes; records the purchase on the server
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after Play consumes the item; on success the order details are posted to the
        // server, which replies with the new coin balance.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                API api = APIFactory.createAPI();
                // RequestData gathers fields through static calls; GetData() hands the collected
                // set to the API call below.
                RequestData.AddToList("transaction_id",item.getProductId());
                RequestData.AddToList("google_transaction_id",purchase.getOrderId());
                RequestData.AddToList("price",item.getTotalPrice());
                RequestData.AddToList("parent",db_parent_id);
                RequestData.AddToList("type","1");
                RequestData.AddToList("signature",purchase.getSignature());
                RequestData.AddToList("success_json",purchase.getOriginalJson());
                Call<getUserCoins> call3 = api.coinsPurchaseRecord(RequestData.GetData());
                call3.enqueue(new retrofit2.Callback<getUserCoins>() {
                    @Override
                    public void onResponse(Call<getUserCoins> call2, Response<getUserCoins> response2) {
                        offerPanelProgress.setVisibility(View.GONE);
                        // The balance from the server response replaces the shown coins only when
                        // it is non-null.
                        money = response2.body().getResponse().getMoney();

                        if(money != null){
                            coins.setText(money);
                        }
                    }
                    @Override
                    public void onFailure(Call<getUserCoins> call2, Throwable t) {
                        offerPanelProgress.setVisibility(View.GONE);
                        Log.d("purchases", "purchase finish response failure");
                    }
                });
            }else{
                offerPanelProgress.setVisibility(View.GONE);
                Log.d(TAG, "Failed: " + purchase.toString());
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the helper so the purchase flow started with RC_REQUEST can finish
        // and call mPurchaseFinishedListener.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Starts the inventory query whose listener consumes the current item; called only after a
     * purchase passes the payload and token check.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }
}
