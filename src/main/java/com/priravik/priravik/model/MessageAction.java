package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A button of a pushed message: its title, the code reported when it is pressed and a link it opens.
 */
public class MessageAction implements Serializable {

    /**
     * The type field holds one of these numbers. MessageData.getAction looks buttons up by them.
     */
    public static class ActionType {
        public static final int POSITIVE = 1;
        public static final int NEGATIVE = 2;
        public static final int NEUTRAL = 3;
    }

    @SerializedName("type")
    private int type;

    @SerializedName("title")
    private String title;

    @SerializedName("code")
    private String code;

    /**
     * Null when the JSON has no "url" for this button.
     */
    @SerializedName("url")
    private String url;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
