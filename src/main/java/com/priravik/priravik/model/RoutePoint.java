package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a trip's route on the map.
 */
public class RoutePoint {

    /**
     * Boxed, so a missing coordinate reads as null rather than 0.
     */
    @SerializedName("Latitude")
    private Double latitude;

    @SerializedName("Longitude")
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
