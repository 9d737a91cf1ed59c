package com.syraria.comapvip.util;

import java.util.HashMap;
import java.util.Map;

// part of the Google Play billing stand-in (see IabHelper): the purchases owned and not yet consumed
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
