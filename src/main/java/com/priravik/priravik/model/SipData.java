package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * The SIP account that a web socket "sip" message sets: login and password on the registrar at
 * server:port. Keys are read in either case, as in KeyValue.
 */
public class SipData {

    /**
     * Gson accepts the lowercase key or the capitalised one. If both come, the one read last wins.
     */
    @SerializedName(value = "login", alternate = {"Login"})
    private String login;

    @SerializedName(value = "password", alternate = {"Password"})
    private String password;

    @SerializedName(value = "server", alternate = {"Server"})
    private String server;

    /**
     * This is 0 when the message has no port.
     */
    @SerializedName(value = "port", alternate = {"Port"})
    private int port;

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }
}
