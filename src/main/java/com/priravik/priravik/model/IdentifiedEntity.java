/*
 * Adds a Gson-mapped numeric ID to the SuccessMessageResponse fields.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class IdentifiedEntity extends SuccessMessageResponse {
    @SerializedName("ID")
    public Long id;
}
