package com.priravik.priravik.model;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.util.VehicleMarkers;

import java.util.List;

/**
 * Where the car of a trip is and where it heads, with the trip's route as points and as a polyline
 * "(x1 y1, x2 y2, ...)", the trip's status code, the car's type and the free cars near it.
 */
public class RouteInfo {

    /**
     * These are boxed, so a missing position reads as null rather than as 0, 0.
     */
    @SerializedName("Latitude")
    private Double latitude;

    @SerializedName("Longitude")
    private Double longitude;

    @SerializedName("Bearing")
    private Double bearing;

    @SerializedName("Points")
    private List<RoutePoint> points;

    /**
     * Written as "(x1 y1, x2 y2, ...)", and the same route as points.
     */
    @SerializedName("Polyline")
    private String polyline;

    @SerializedName("StatusCode")
    private String status;

    @SerializedName("CarType")
    private String carType;

    @SerializedName("Cars")
    private List<CarInfo> cars;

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

    public String getStatus() {
        return status;
    }

    /**
     * Returns the marker icon resource mapped from carType, not the type itself.
     */
    public int getCarType() {
        return VehicleMarkers.VehicleMarkerMapper.getMarkerIconRes(carType);
    }

    public List<CarInfo> getCars() {
        return cars;
    }
}
