/*
 * Sells the same coin packages through the PayPal SDK instead of Play billing. onCreate first
 * fetches PayPal settings from the server with GetPayPalInfo and caches the raw JSON under
 * "payment_link". setPayPalInfo() then turns the cached settings into the static environment and
 * client id. Those statics feed the PayPalConfiguration that starts PayPalService and goes with
 * every payment. purchase() opens PaymentActivity for a package's total in USD. onActivityResult
 * takes the PayPal payment id from the confirmation, posts the order to the server, shows the
 * returned balance and opens a success dialog.
 */
package com.syraria.comapvip;

import android.app.Activity;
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
import com.syraria.comapvip.API.getUserCoins;
import com.syraria.comapvip.Adapters.BuyListAdapter;
import com.syraria.comapvip.Adapters.BuyObject;
import com.gdacciaro.iOSDialog.iOSDialog;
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
import retrofit2.Callback;
import retrofit2.Response;

public class BuyActivityPaypal extends AppCompatActivity {

    private Context context;
    ImageView logopic;
    TextView title,coins;
    Button back;
    ListView listView;
    RelativeLayout loading,buyPanelProgress;

    PersistentCookieStore cookieStore;
    private static AsyncHttpClient client = new AsyncHttpClient();
    API api = APIFactory.createAPI();
    BuyListAdapter adapter;
    public JSONObject Json1;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "INSTA_FOLLOWME";
    String db_parent_id;
    Boolean go = false;
    public ArrayList<BuyObject> list = new ArrayList<>();
    API service = APIFactory.createAPI();


    /**
     * Null until setPayPalInfo() sets it. Because the field is static, a new instance starts with
     * the values left by the previous one.
     */
    private static String CONFIG_ENVIRONMENT =  null;

    private static String CONFIG_CLIENT_ID;
    PayPalConfiguration config;
    BuyObject item;
    /**
     * order_id holds the PayPal payment id taken from the confirmation and is sent to the server
     * as google_transaction_id.
     */
    String money,order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // storePaymentInfo() writes through this editor, so it has to be created first.
        editor = settings.edit();
        db_parent_id = settings.getString("parent_db_id","");



        buyPanelProgress = findViewById(R.id.loadingPanelbuy);

        client.addHeader("User-Agent", "Instagram 9.3.0 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US)");

        title = findViewById(R.id.to_buy);
        try {new InstagramRequestClass().getCoinsList();
        } catch (UnsupportedEncodingException e) { e.printStackTrace();
        } catch (ParseException e) {e.printStackTrace();
        } catch (JSONException e) { e.printStackTrace();}

        // This must come before setPayPalInfo(), which reads the entry it stores. Both must run
        // before the config is built, because the config copies the statics they set.
        storePaymentInfo();
        setPayPalInfo();

        buyPanelProgress.setVisibility(View.GONE);

        listView = findViewById(R.id.buy_list);
        getCoinsBuyPlan();
        adapter = new BuyListAdapter(list, R.layout.buy_cell, BuyActivityPaypal.this);
        listView.setAdapter(adapter);
        loading = findViewById(R.id.loadingPanelbuy);
        coins = findViewById(R.id.user_coinss);
        back = findViewById(R.id.back_btnn);
        coins.setText(((Global)getApplication()).getMoney());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes this screen and explicitly opens MainActivity instead of just
                // returning to the previous one.
                finish();
                overridePendingTransition(0, 0);
                Intent intent = new Intent(BuyActivityPaypal.this, MainActivity.class);
                startActivity(intent);
            }
        });


        // Built from the statics as they stand after setPayPalInfo(). If parsing failed, they keep
        // null or the previous instance's values.
        config = new PayPalConfiguration()
                        .environment(CONFIG_ENVIRONMENT)
                        .clientId(CONFIG_CLIENT_ID);


        // The service runs with this configuration until onDestroy stops it.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);
    }

    /**
     * Reads data.mode and data.client_id. Mode "live", in any case, selects production, and any
     * other value selects sandbox. For example, "LIVE" gives production and "test" gives sandbox.
     */
    public  void setPayPalInfo(){
        if(settings.contains("payment_link")){
            try {
                String pay = settings.getString("payment_link","");
                JSONObject json = new JSONObject(pay);
                String Paypal_mode = json.getJSONObject("data").getString("mode");
                String Paypal_clientId = json.getJSONObject("data").getString("client_id");
                if(Paypal_mode.equalsIgnoreCase("live")){
                    CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
                }
                else {
                    CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;
                }
                CONFIG_CLIENT_ID = Paypal_clientId;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            // Reached only when nothing has been cached under "payment_link". It fetches again and
            // waits on the same kind of task.
            AsyncTask<String, String, JSONObject> payPalInfo = new GetPayPalInfo()
                    .execute();
            try {
                // AsyncTask.get() blocks the calling thread until the task ends. A second get() on
                // the same task returns the same result without running it again.
                String Paypal_mode = payPalInfo.get().getJSONObject("data").getString("mode");
                String Paypal_clientId = payPalInfo.get().getJSONObject("data").getString("client_id");
                if(Paypal_mode.equalsIgnoreCase("live")){
                     CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
                 }
                else{
                     CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;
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
    }

    private void storePaymentInfo(){
        AsyncTask<String, String, JSONObject> payPalInfo = new GetPayPalInfo()
                .execute();
        try {
            // Blocks until GetPayPalInfo finishes. If it is interrupted or fails, nothing is
            // stored and setPayPalInfo() falls back to its own fetch.
            Log.d("string",payPalInfo.get().toString());
            String pay = payPalInfo.get().toString();
            // Stores the whole response as text, replacing any earlier entry, so every onCreate
            // refreshes the settings.
            editor.putString("payment_link", pay).apply();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


    }

    public void purchase(BuyObject item) {
        this.item = item;
        buyPanelProgress.setVisibility(View.VISIBLE);

        // The amount comes from the package's total_price string, so "4.99" charges 4.99 USD. The
        // description uses the coin count, for example "500 coins". SALE asks for immediate
        // payment.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(this.item.getTotalPrice()), "USD",
                this.item.getValue() + " coins", PayPalPayment.PAYMENT_INTENT_SALE);

        Intent intent = new Intent(this, PaymentActivity.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        // onActivityResult does not check this request code and branches only on resultCode.
        startActivityForResult(intent, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm =
                    data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {


                    API service = APIFactory.createAPI();

                    // getString on the nested "response" object returns it as JSON text, which is
                    // parsed again to read the payment "id".
                    String response = confirm.toJSONObject().getString("response");
                    JSONObject object = new JSONObject(response);
                    order_id = object.getString("id");

                    // Same record call as the Play screen, but it sends the user id as "parent"
                    // and adds "gateway" set to paypal instead of a signature and original JSON.
                    RequestData.AddToList("transaction_id",item.getProductId());
                    RequestData.AddToList("google_transaction_id",order_id);
                    RequestData.AddToList("price",item.getTotalPrice());
                    RequestData.AddToList("parent",db_parent_id);
                    RequestData.AddToList("type","0");
                    RequestData.AddToList("gateway","paypal");

                    Call<getUserCoins> call3 = service.coinsPurchaseRecord(RequestData.GetData());

                    call3.enqueue(new Callback<getUserCoins>() {
                        @Override
                        public void onResponse(Call<getUserCoins> call, Response<getUserCoins> response) {

                            buyPanelProgress.setVisibility(View.GONE);

                            if(response.body()!=null){
                                money = response.body().getResponse().getMoney();
                                if(money!=null){
                                    coins.setText(money);
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<getUserCoins> call, Throwable t) {

                            Log.d("purchase","purchase finish response failure");
                        }
                    });

                    // The panel is hidden and the dialog shown right after enqueueing, before the
                    // server answers. The coin count in the dialog comes from the package, not
                    // from the server.
                    buyPanelProgress.setVisibility(View.GONE);
                    final iOSDialog successDialog = new iOSDialog(this);
                    successDialog.setTitle("Order Success");
                    successDialog.setSubtitle(item.getValue()+" coins added to your account!");
                    successDialog.setPositiveLabel("OK");
                    successDialog.setBoldPositiveLabel(true);
                    successDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            successDialog.dismiss();

                        }
                    });
                    successDialog.show();

                } catch (JSONException e) {
                    Log.e("payment failure", "an extremely unlikely failure occurred: ", e);
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled payment sends nothing to the server.
            buyPanelProgress.setVisibility(View.GONE);
            Log.i("payment cancelled", "The user canceled.");
        }
        else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            // PayPal reports a rejected payment or configuration with this result code.
            buyPanelProgress.setVisibility(View.GONE);
            Log.i("invalid payment", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }

    /**
     * Parses the plan the same way as BuyActivity.getCoinsBuyPlan. For example, price_per_coin
     * "0.02" and coins "100" give a display price of "2.0".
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
                            Double total_price = Double.parseDouble(price_per_coin)*Integer.parseInt(coins);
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
    public void onDestroy() {
        // Stops the PayPal service that onCreate started before the activity itself is torn down.
        stopService(new Intent(this, PayPalService.class));

        super.onDestroy();
    }
}
