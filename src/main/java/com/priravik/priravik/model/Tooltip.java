/*
 * Gson model for a tooltip read from the JSON keys "Text" and "Hint".
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class Tooltip {

    @SerializedName("Text")
    public String text;

    @SerializedName("Hint")
    public String hint;

}
