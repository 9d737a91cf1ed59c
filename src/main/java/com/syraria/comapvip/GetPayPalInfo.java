/*
 * Runs the backend's getPaypalInfo request on the AsyncTask worker thread and returns its parsed
 * JSON reply, or whatever backend gives back.
 */
package com.syraria.comapvip;

import android.os.AsyncTask;

import org.json.JSONObject;

// fetches {"data":{"mode":"sandbox"|"live","client_id":...}} from the backend
public class GetPayPalInfo extends AsyncTask<String, String, JSONObject> {
    @Override
    protected JSONObject doInBackground(String... args) {
        return InstagramRequestClass.backend("getPaypalInfo");
    }
}
