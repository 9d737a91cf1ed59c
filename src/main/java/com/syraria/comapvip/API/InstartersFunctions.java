package com.syraria.comapvip.API;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InstartersFunctions {
    /**
     * Both URLs are read once at class load, so backend.url and shortlink.url must be set before
     * this class is first used.
     */
    private static String instaOffersPlanURL = APIFactory.BASE_URL + "offers.php?mode=getGroupOfferList";
    // Firebase Dynamic Links' shortener; the setting shortlink.url points runs and tests at another server
    private static String getShortURL = System.getProperty("shortlink.url", "https://firebasedynamiclinks.googleapis.com/v1/shortLinks?key=YOUR_API_KEY");

    private InstartersJSONParser jsonParser;

    public InstartersFunctions() {
        jsonParser = new InstartersJSONParser();
    }

    /**
     * Posts an empty parameter map, so no data field is sent.
     */
    public JSONObject GetOffersPlan() {

        Map<String, String> param = new HashMap<>();

        // get JSON data from URL
        return jsonParser.makeHttpRequest(instaOffersPlanURL, "POST", param);
    }

    public JSONObject GetShortURLLink(String deep_link) {

        Map<String, String> param = new HashMap<>();
        param.put("longDynamicLink", deep_link);

        // get JSON data from URL
        return jsonParser.makeHttpRequest(getShortURL, "POST", param);
    }


}
