/*
 * Gson target for a country with its mobile country code and the cities it contains; toString
 * gives just the name.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("ID")
    public Integer id;
    @SerializedName("Name")
    public String name;
    @SerializedName("MCC")
    public String mcc;
    @SerializedName("Cities")
    public City[] cities;

    @Override
    public String toString() {
        return name;
    }
}
