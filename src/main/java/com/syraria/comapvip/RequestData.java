package com.syraria.comapvip;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

// the pairs every backend call sends as its form field "data"
public class RequestData {
    private static final Map<String, String> pairs = new LinkedHashMap<>();

    public static synchronized void AddToList(String key, String value) {
        pairs.put(key, value);
    }

    public static synchronized String GetData() {
        return new JSONObject(pairs).toString();
    }
}
