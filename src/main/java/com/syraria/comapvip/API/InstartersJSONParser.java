/*
 * Sends one HTTP request with form-encoded parameters and returns the response body parsed as a
 * JSON object. For POST the parameters go in the request body; for any other method they go in the
 * query string. Any exception comes back as null, including the one getInputStream throws for an
 * error status.
 */
package com.syraria.comapvip.API;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class InstartersJSONParser {

    // form-encoded GET or POST; the answer parsed as a JSONObject, null when anything fails
    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The separator goes before every pair except the first, so a map holding a=1 and
                // b=2 becomes a=1&b=2, in the map's iteration order.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean post = method.equalsIgnoreCase("POST");
            if (!post && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            // The body is decoded as UTF-8. A body that is not a JSON object throws here and ends
            // in the catch below.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.d("JSONParser", "request failed: " + e);
            return null;
        }
    }
}
