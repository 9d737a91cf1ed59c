/*
 * Holds one coin plan: an id, a coin count, a price, a display total and a store product id.
 * Setters fill every field, but only value, totalPrice and productId can be read back.
 */
package com.syraria.comapvip.Adapters;

// a plan of coins to buy
public class BuyObject {
    String id;
    int value;
    String price;
    String totalPrice;
    String productId;

    public void setId(String id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
