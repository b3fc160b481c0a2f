/*
 * Adds a boxed server ID to the success-and-message reply; it stays null when the JSON omits it.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class EntityWithId extends SuccessMessageResponse {

    @SerializedName("ID")
    public Long serverId;

}
