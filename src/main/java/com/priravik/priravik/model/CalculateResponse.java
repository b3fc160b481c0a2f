package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * The price the server calculated for an order, with its subtitle, the time until a car arrives and
 * the other phone the order is made for.
 */
public class CalculateResponse extends SuccessMessageResponse {

    /**
     * These are kept as the strings the server sends, and none is parsed here. A key missing from
     * the JSON leaves its field null.
     */
    @SerializedName("Price")
    private String price;

    @SerializedName("PriceSubtitle")
    private String priceSubtitle;

    @SerializedName("FeedTime")
    private String feedTime;

    /**
     * The other phone the order is made for, or null when the JSON omits it.
     */
    @SerializedName("OtherPhone")
    private String otherPhone;

    public String price() {
        return price;
    }

    public String priceSubtitle() {
        return priceSubtitle;
    }

    public String feedTime() {
        return feedTime;
    }

    public String otherPhone() {
        return otherPhone;
    }
}
