package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.util.VehicleMarkers;

/**
 * A car near the client as the server reports it: position, heading, the least map zoom it is shown
 * at, and its vehicle type, which picks the marker icon.
 */
public class CarInfo {
    /**
     * Gson leaves absent numbers at 0, so a car with no "ID" has id 0.
     */
    @SerializedName("ID")
    private long id;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("Bearing")
    private double bearing;

    @SerializedName("MinZoom")
    private int minZoom;

    @SerializedName("CarType")
    private String carType;

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getBearing() {
        return bearing;
    }

    public int getMinZoom() {
        return minZoom;
    }

    /**
     * The icon is mapped from carType on every call. A missing or unknown type is left to the
     * mapper.
     */
    public int getIconRes() {
        return VehicleMarkers.VehicleMarkerMapper.getMarkerIconRes(carType);
    }
}
