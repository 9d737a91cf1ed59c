/*
 * Reads a username and password and posts them to the Instagram login endpoint through
 * InstagramRequestClass. On success the returned logged_in_user becomes a local Users row. addUser
 * reuses a stored row with the same pk instead of inserting another one. It then saves that row's
 * id as current_userId and returns to MainActivity.
 */
package com.syraria.comapvip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syraria.comapvip.Dao.Users;
import com.syraria.comapvip.Dao.UsersDao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

// signs an Instagram account in, stores it and makes it the current one
public class AddAccount extends AppCompatActivity {

    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        username = findViewById(R.id.add_username);
        password = findViewById(R.id.add_password);
        findViewById(R.id.add_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed. The password goes through exactly as typed, spaces
                // included.
                login(username.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    void login(String user, String pass) {
        // An empty field stops here with a toast, and no request is sent.
        if (user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Enter your username and password", Toast.LENGTH_LONG).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", user);
        params.put("password", pass);
        InstagramRequestClass.instagram(this).post(InstagramRequestClass.INSTAGRAM_URL + "accounts/login/", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optLong gives 0 and optString gives an empty string when the key is
                        // missing from the account object.
                        JSONObject account = response.optJSONObject("logged_in_user");
                        addUser(account.optLong("pk"), account.optString("username"), account.optString("profile_pic_url"));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // When there is no error body, for example when the request never reached
                        // the server, a generic message is shown instead of the server's.
                        String message = errorResponse != null ? errorResponse.optString("message") : "Login failed";
                        Toast.makeText(AddAccount.this, message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    void addUser(Long pk, String name, String picture) {
        UsersDao usersDao = ((Global) getApplication()).getDaoSession().getUsersDao();
        Users user = null;
        // Every stored account is scanned. If more than one has this pk, the last match wins.
        // equals compares the Long values, not the boxes.
        for (Users x : usersDao.loadAll()) {
            if (x.getPk().equals(pk)) {
                user = x;
            }
        }
        if (user == null) {
            // A null id lets the DAO assign the key on insert. UsersDao.updateKeyAfterInsert
            // writes that key back into user, so getId below is set.
            user = new Users(null, pk, name, picture);
            usersDao.insert(user);
        }
        getSharedPreferences("my", Context.MODE_PRIVATE).edit().putLong("current_userId", user.getId()).commit();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity instead of stacking a second
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
