package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a payment or card binding request: the bank's page to open, with the parameters to
 * post to it.
 */
public class PaymentResult extends SuccessMessageResponse {

    @SerializedName("Url")
    private String url;

    /**
     * A single string, posted to the page at url.
     */
    @SerializedName("PostParams")
    private String postParams;

    public String getUrl() {
        return url;
    }

    public String getPostParams() {
        return postParams;
    }
}
