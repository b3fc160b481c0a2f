package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * One setting of the user: its key, title, kind and value.
 */
public class SettingItem {

    /**
     * Gson reads only these exact names. Any other "Type" value reads as null.
     */
    public enum Type {
        BOOLEAN, LIST, INTEGER, TEXT
    }

    @SerializedName("Key")
    public String key;

    @SerializedName("Title")
    public String title;

    @SerializedName("Type")
    public Type type;

    @SerializedName("Value")
    public String value;
}
