/*
 * Gson target for a promotional banner with a title, link, type and inside flag. A constructor
 * builds one from a URL alone. The static strings hold the banner type names.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class PromoBanner {

    public static String TEAMWISE_LINK = "teamwiselink";
    public static String OFFER_PARTNERS = "offerpartners";
    public static String STICKERS = "stickers";
    public static String WORK_DRIVER = "workdriver";

    @SerializedName("Title")
    private String title;

    @SerializedName("Url")
    private String url;

    @SerializedName("Type")
    private String type;

    @SerializedName("Inside")
    private boolean inside;

    /**
     * Sets only the URL and marks the banner as inside; the title and type stay null.
     */
    public PromoBanner(String url) {
        this.url = url;
        this.inside = true;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isInside() {
        return inside;
    }
}
