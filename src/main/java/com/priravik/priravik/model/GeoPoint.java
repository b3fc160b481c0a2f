/*
 * Carries a position and an accuracy radius, serialized by Gson under the short keys lat, lon and
 * radius. fromLocation copies an Android Location into it and returns null when the location is
 * null. The setters let callers fill a point in by hand.
 */
package com.priravik.priravik.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class GeoPoint {
    @SerializedName("lat")
    private Double latitude;

    @SerializedName("lon")
    private Double longitude;

    @SerializedName("radius")
    private Double radius;

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public static GeoPoint fromLocation(Location location) {
        if (location == null) {
            return null;
        }
        GeoPoint g = new GeoPoint();
        g.setLatitude(location.getLatitude());
        g.setLongitude(location.getLongitude());
        // The radius is filled from the location's accuracy.
        g.setRadius((double) location.getAccuracy());
        return g;
    }
}
