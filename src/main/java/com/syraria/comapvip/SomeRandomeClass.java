package com.syraria.comapvip;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

// the pairs every backend call sends as its form field "data"
public class SomeRandomeClass {
    private static final Map<String, String> list = new LinkedHashMap<>();

    public static synchronized void AddToList(String key, String value) {
        list.put(key, value);
    }

    public static synchronized String GetData() {
        return new JSONObject(list).toString();
    }
}
