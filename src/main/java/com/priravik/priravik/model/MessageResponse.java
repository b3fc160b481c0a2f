/*
 * Adds the JSON "Message2" text to the SuccessMessageResponse fields.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class MessageResponse extends SuccessMessageResponse {

	@SerializedName("Message2")
	public String message;

}
