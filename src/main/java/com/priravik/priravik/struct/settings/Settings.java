package com.priravik.priravik.struct.settings;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.model.SettingItem;

import java.util.List;

/**
 * The user's settings as the server keeps them.
 */
public class Settings {

    /**
     * Null when the server's JSON has no "Items".
     */
    @SerializedName("Items")
    public List<SettingItem> items;
}
