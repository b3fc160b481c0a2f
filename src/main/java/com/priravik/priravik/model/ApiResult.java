/*
 * Plain Gson target for a generic server reply, with a success flag, an optional message, an auth
 * key, a length and a flag suggesting a phone order.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class ApiResult {
    @SerializedName("AuthKey")
    public String authKey;

    @SerializedName("Length")
    public int length;

    @SerializedName("Success")
    public boolean success;

    @SerializedName("SuggestToCallForOrdering")
    public boolean suggestToCallForOrdering;

    @SerializedName("Message")
    public String message;
}
