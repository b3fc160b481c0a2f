package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tariff's price for the order being made, keyed by the tariff's class id.
 */
public class OrderItem {

    /**
     * The tariff's class id, sent as a string.
     */
    @SerializedName("Key")
    private String key;

    @SerializedName("Price")
    public String price;

    @SerializedName("Description")
    public String description;

    public String getKey() {
        return key;
    }
}
