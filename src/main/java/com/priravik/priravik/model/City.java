/*
 * Gson target for a city with its region, tariff text and optional coordinates. The plain fields
 * start at -1 or the empty string, while the coordinates stay null when they are absent.
 */
package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

public class City {
    /**
     * A shared zero-length array; it has no slots, so handing it out to several callers cannot let
     * one change what another sees.
     */
    public static final City[] EMPTY = {};

    @SerializedName("ID")
    public int id = -1;

    @SerializedName("PlaceID")
    public int placeId = -1;

    @SerializedName("Name")
    public String name = "";

    @SerializedName("Region")
    public String region = "";

    @SerializedName("Tariffs")
    public String tariffs = "";

    @SerializedName("Latitude")
    public Double latitude;

    @SerializedName("Longitude")
    public Double longitude;

    @Override
    public String toString() {
        // Returns only the name, so a city shows as its name wherever it is turned into text.
        return name;
    }
}
