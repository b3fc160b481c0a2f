package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's plain answer: whether the call succeeded, its message, and a message to show the user
 * that may come with any answer.
 */
public class SuccessMessageResponse {

    @SerializedName("Success")
    public boolean success;

    @SerializedName("Message")
    public String message;

    /**
     * Null unless the server attaches a message to show. It may come with a failed call as well.
     */
    @SerializedName("PushMessage")
    public PushMessage pushMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
