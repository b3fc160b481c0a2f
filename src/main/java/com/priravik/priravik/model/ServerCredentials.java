/*
 * Gson target for the JSON "Server" and "Token" strings; it holds no logic.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server credentials.
 */
public class ServerCredentials {

    @SerializedName("Server")
    public String server;

    @SerializedName("Token")
    public String token;

}
