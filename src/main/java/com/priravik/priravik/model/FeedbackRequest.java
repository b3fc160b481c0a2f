/*
 * Feedback payload whose label is its own Gson JSON with keys comment, keys, like and id. The
 * constructor flattens the like flag to "1" or "0" and the key set to a comma-separated string.
 */
package com.priravik.priravik.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class FeedbackRequest implements Labeled{
    @SerializedName("comment")
    public String comment;

    @SerializedName("keys")
    public String keys;

    @SerializedName("like")
    public String liked;

    @SerializedName("id")
    public Long feedbackId;

    public FeedbackRequest(Long feedbackId, boolean like, Set<String> keys, String comment) {
        this.feedbackId = feedbackId;
        this.liked = like ? "1" : "0" ;
        // A null set becomes an empty string; otherwise {"a","b"} gives "a,b" in the set's
        // iteration order.
        this.keys = null != keys ? TextUtils.join(",", keys) : "" ;
        this.comment = comment ;
    }

    @Override
    public String getLabel() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
