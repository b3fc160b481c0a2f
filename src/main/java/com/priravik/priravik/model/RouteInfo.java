package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Where the car of a trip is and where it heads, with the trip's route as points and as a polyline
 * "(x1 y1, x2 y2, ...)".
 */
public class RouteInfo {

    @SerializedName("Latitude")
    private Double latitude;

    @SerializedName("Longitude")
    private Double longitude;

    @SerializedName("Bearing")
    private Double bearing;

    @SerializedName("Points")
    private List<RoutePoint> points;

    @SerializedName("Polyline")
    private String polyline;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getBearing() {
        return bearing;
    }

    public List<RoutePoint> getPoints() {
        return points;
    }

    public String getPolyline() {
        return polyline;
    }
}
