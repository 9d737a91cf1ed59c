/*
 * Presents coin packages for sale and charges for them through the PayPal SDK. On creation it
 * loads the package list on a background task, waits on a second task for the PayPal mode and
 * client id, builds the PayPal configuration from those and starts the PayPal service. purchase
 * remembers the chosen package and opens the PayPal payment screen. onActivityResult then reads
 * the PayPal payment id, posts a purchase record to the server and updates the shown balance from
 * the reply. The package list, the chosen item and the static PayPal settings are shared across
 * these steps, so setPayPalInfo must finish before config is built.
 */
package com.syraria.comapvip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OffersActivityPaypal  extends AppCompatActivity {

    static final int RC_REQUEST = 10001;
    static final String TAG = "purchases";
    static final String ITEM_SKU = "android.test.purchased";
    /**
     * db_parent_id is read from preferences under "parent_db_id", or empty if absent, and is sent
     * as the "parent" field of each purchase record; money holds the balance from the last record
     * reply.
     */
    String db_parent_id, money;
    /**
     * Static, so one client and its headers are shared by every instance of this activity, and
     * onCreate adds its header again each time the activity is created.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    public static final String PREFS_NAME = "INSTA_FOLLOWME";
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    public JSONObject Json1;
    TextView title;
    /**
     * The package passed to purchase, kept so onActivityResult can read its product id, total
     * price and coin count after PayPal returns.
     */
    BuyObject item;
    TextView coins;
    RelativeLayout loading;
    String order_id;
    BuyListAdapter adapter;
    /**
     * Filled by getCoinsBuyPlan on the background task and handed to each adapter; entries are
     * only ever appended here, never cleared.
     */
    public ArrayList<BuyObject> list = new ArrayList<BuyObject>();
    private Context context;
    PersistentCookieStore cookieStore;
    ListView listView;
    Button back;
    RelativeLayout offerPanelProgress;
    ImageView logopic;
    API api =APIFactory.createAPI();
    Boolean go=false;


    //Paypal Configurations
    PayPalConfiguration config;
    /**
     * Static and null until setPayPalInfo fills them, so if a later lookup fails they keep
     * whatever an earlier instance set.
     */
    private static String CONFIG_ENVIRONMENT = null;
    private static String CONFIG_CLIENT_ID = null;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        cookieStore = new PersistentCookieStore(this);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        db_parent_id = settings.getString("parent_db_id", "");
        offerPanelProgress = findViewById(R.id.loadingPanelbuy);
        ((Global) this.getApplication()).setToBuy("offers");
        // A fixed User-Agent header is added for every request made through the shared client,
        // which also keeps its cookies in the persistent store.
        client.addHeader("User-Agent", "Instagram 9.3.0 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US)");
        client.setCookieStore(cookieStore);
        // Downloads the packages off the main thread; its onPostExecute rebinds the list once the
        // data arrives.
        InstaGetOfferPlan task = new InstaGetOfferPlan();
        task.execute();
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


        // Must run before config is built below, because the configuration reads the two static
        // fields this sets; it blocks until the PayPal lookup returns.
        setPayPalInfo();
        offerPanelProgress.setVisibility(View.GONE);
        config = new PayPalConfiguration().environment(CONFIG_ENVIRONMENT).clientId(CONFIG_CLIENT_ID);

        listView = findViewById(R.id.buy_list);
        // Bound to the list as it stands now, which may still be empty; the background task later
        // swaps in a new adapter over the same list.
        adapter = new BuyListAdapter(list, R.layout.buy_cell, this);
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);

        loading = findViewById(R.id.loadingPanelbuy);

        coins = findViewById(R.id.user_coinss);
        back = findViewById(R.id.back_btnn);

        // Shows the balance cached in the application object until a purchase reply replaces it.
        coins.setText(((Global) this.getApplication()).getMoney());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and opens MainActivity as a new screen.
                finish();
                Intent intent = new Intent(OffersActivityPaypal.this, MainActivity.class);
                startActivity(intent);
            }
        });


        // The service gets the same config that purchase later passes to each payment screen;
        // onDestroy stops it.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);
    }


    public void setPayPalInfo() {

        // get() below waits on the calling thread until GetPayPalInfo returns its JSON, which must
        // hold data.mode and data.client_id.
        AsyncTask<String, String, JSONObject> payPalInfo = new GetPayPalInfo().execute();

        try {
            String Paypal_mode = payPalInfo.get().getJSONObject("data").getString("mode");
            String Paypal_clientId = payPalInfo.get().getJSONObject("data").getString("client_id");

            // Any mode other than "live" in any letter case selects sandbox, e.g. "LIVE" gives
            // live and "test" gives sandbox.
            if(Paypal_mode.equalsIgnoreCase("live")) {
                CONFIG_ENVIRONMENT = "live";
            } else {
                CONFIG_ENVIRONMENT = "sandbox";
            }
            CONFIG_CLIENT_ID = Paypal_clientId;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

    }



    public void purchase(BuyObject bObj) {


            // Stored before the payment screen opens so the result handler knows which package was
            // paid for.
            item=bObj;

            offerPanelProgress.setVisibility(View.VISIBLE);

            // The amount is the server's total_price string parsed as a BigDecimal in USD, e.g.
            // "4.99", with a description such as "500 coins"; a non-numeric total throws
            // NumberFormatException here.
            PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(item.getTotalPrice()), "USD",
                    item.getValue()+" coins", PayPalPayment.PAYMENT_INTENT_SALE);

            Intent intent = new Intent(OffersActivityPaypal.this, PaymentActivity.class);
            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
            // Request code 0; onActivityResult checks only the result code, not the request code.
            startActivityForResult(intent, 0);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying a confirmation leads to recording; the other handled codes
        // just hide the progress panel and log.
        if (resultCode == RESULT_OK) {
            PaymentConfirmation confirm =
                    data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {

                    API service = APIFactory.createAPI();


                    // The confirmation JSON holds under "response" a JSON string whose "id" is the
                    // PayPal payment id, later sent as google_transaction_id.
                    String response =confirm.toJSONObject().getString("response");
                    JSONObject jObj=new JSONObject(response);
                    order_id = jObj.getString("id");

                    // The package's product id goes in transaction_id, with type "1" and gateway
                    // "paypal"; RequestData gathers these pairs and GetData hands them to the
                    // record call.
                    RequestData.AddToList("transaction_id", item.getProductId());
                    RequestData.AddToList("google_transaction_id",order_id);
                    RequestData.AddToList("price",item.getTotalPrice());
                    RequestData.AddToList("parent",db_parent_id);
                    RequestData.AddToList("type","1");
                    RequestData.AddToList("gateway","paypal");

                Call<getUserCoins> call3 = service.coinsPurchaseRecord(RequestData.GetData());

                call3.enqueue(new retrofit2.Callback<getUserCoins>() {
                    @Override
                    public void onResponse(Call<getUserCoins> call, Response<getUserCoins> response) {
                        offerPanelProgress.setVisibility(View.GONE);
                        // The reply's money value replaces the shown balance; a null value leaves
                        // the old text in place.
                        money = response.body().getResponse().getMoney();

                        if (money != null) {
                            coins.setText(money);
                        }

                    }

                    @Override
                    public void onFailure(Call<getUserCoins> call, Throwable t) {

                    }
                });
                    // The success dialog is shown as soon as the call is queued, without waiting
                    // for the server's answer.
                    offerPanelProgress.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(OffersActivityPaypal.this);
                    builder.setCancelable(false);
                    builder.setMessage(item.getValue()+" coins added to your account!").setTitle("Order Success")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (JSONException e) {
                    // A parse failure above skips both the record and the dialog, and the progress
                    // panel stays visible.
                    Log.e("payment failure", "an extremely unlikely failure occurred: ", e);
                }
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            offerPanelProgress.setVisibility(View.GONE);
            Log.i("payment cancelled", "The user canceled.");
        }
        else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            offerPanelProgress.setVisibility(View.GONE);
            Log.i(
                    "invalid payment",
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }



    /**
     * Runs on the task's background thread and appends one BuyObject per entry of the "data"
     * array.
     */
    public void getCoinsBuyPlan(JSONObject results) {
        try {
                JSONArray resultsList=results.getJSONArray("data");
                if (resultsList!=null) {
                    for(int i=0;i<resultsList.length();i++) {
                        BuyObject listItem = new BuyObject();
                        String id = resultsList.getJSONObject(i).getString("id");
                        String coins=resultsList.getJSONObject(i).getString("coins");
                        String price_per_coin=resultsList.getJSONObject(i).getString("price_per_coin");
                        String total=resultsList.getJSONObject(i).getString("total_price");
                        String transaction_id=resultsList.getJSONObject(i).getString("transaction_id");
                        // e.g. price_per_coin "0.01" and coins "500" give 5.0, stored as the
                        // display price "5.0", while the total_price string is kept separately as
                        // the amount charged.
                        Double total_price= Double.parseDouble(price_per_coin) * Integer.parseInt(coins);

                        listItem.setId(id);
                        listItem.setValue(Integer.parseInt(coins));
                        listItem.setPrice(String.valueOf(total_price));
                        listItem.setTotalPrice(total);
                        listItem.setProductId(transaction_id);
                        list.add(listItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }

    /**
     * Appends without notifying the adapter, so the list view refreshes only when an adapter is
     * next notified or rebuilt.
     */
    public void setListItem(BuyObject bObj){
        list.add(bObj);
    }

    /**
     * Same parsing as the method above, but from JSON cached in preferences under "BuyCoins";
     * nothing happens when that key is absent.
     */
    public void getCoinsBuyPlan() {
        try
        {
            if(settings.contains("BuyCoins"))
            {
                String planCoins=settings.getString("BuyCoins","");
                if (planCoins!=null) {
                    JSONObject results = new JSONObject(planCoins);
                    JSONArray resultsList=results.getJSONArray("data");
                    if (resultsList!=null) {
                        for(int i=0;i<resultsList.length();i++) {
                            BuyObject listItem = new BuyObject();
                            String id = resultsList.getJSONObject(i).getString("id");
                            String coins=resultsList.getJSONObject(i).getString("coins");
                            String price_per_coin=resultsList.getJSONObject(i).getString("price_per_coin");
                            String total=resultsList.getJSONObject(i).getString("total_price");
                            String transaction_id=resultsList.getJSONObject(i).getString("transaction_id");
                            Double total_price= Double.parseDouble(price_per_coin) * Integer.parseInt(coins);

                            listItem.setId(id);
                            listItem.setValue(Integer.parseInt(coins));
                            listItem.setPrice(String.valueOf(total_price));
                            listItem.setTotalPrice(total);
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
        public void onResume() {
            super.onResume();
        }
        @Override
        public void onDestroy() {
            // Stops the PayPal service started in onCreate before the activity is torn down.
            stopService(new Intent(this, PayPalService.class));
            super.onDestroy();
        }


    private class InstaGetOfferPlan extends AsyncTask<String, Void, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected JSONObject doInBackground(String... args) {
            JSONObject json =null;
            try {
                InstartersFunctions instartersFunctions = new InstartersFunctions();
                // The fetch and parsing both run here, so the shared list grows off the main
                // thread before onPostExecute shows it.
                json = instartersFunctions.GetOffersPlan();


                getCoinsBuyPlan(json);

            } catch (Exception e) {
                // failures leave the offer list empty
            }
            // Null when the fetch throws before json is assigned.
            return json;
        }

        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            listView = findViewById(R.id.buy_list);
            // A fresh adapter over the same list replaces the one from onCreate, so the downloaded
            // packages appear.
            adapter = new BuyListAdapter(list, R.layout.buy_cell, OffersActivityPaypal.this);
            adapter.notifyDataSetChanged();

            listView.setAdapter(adapter);
        }
    }
}
