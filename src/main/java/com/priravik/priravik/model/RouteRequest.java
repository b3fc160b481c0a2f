/*
 * Gathers start and end point data for a route request, along with additionalPoints, a start
 * remark and the two place ids, and exposes them in two forms. toString builds an ampersand-joined
 * query string from sixteen name=value pairs, and toMap builds a map with the same sixteen keys.
 * The fields are public and nothing checks them, so after the no-argument constructor every field
 * is null until set.
 */
package com.priravik.priravik.model;

import androidx.collection.ArrayMap;

import com.priravik.priravik.util.PriravikUtils;

import java.util.Map;

public class RouteRequest {

    public Integer startQuick;
    public String startAddressName;
    public Integer startStreet;
    public String startHouse;
    public Double startLatitude;
    public Double startLongitude;

    public Integer endQuick;
    public String endAddressName;
    public Integer endStreet;
    public String endHouse;
    public Double endLatitude;
    public Double endLongitude;
    public String additionalPoints;
    public Integer startPlaceId;
    public Integer endPlaceId;
    public String startRem;

    public RouteRequest() {
    }

    /**
     * startRem is the seventh parameter, right after the start coordinates, although it is
     * declared last among the fields; callers must pass arguments in this parameter order, not in
     * field order.
     */
    public RouteRequest(Integer startQuick,
                        String startAddressName,
                        Integer startStreet,
                        String startHouse,
                        Double startLatitude,
                        Double startLongitude,
                        String startRem,
                        Integer endQuick,
                        String endAddressName,
                        Integer endStreet,
                        String endHouse,
                        Double endLatitude,
                        Double endLongitude,
                        String additionalPoints,
                        Integer startPlaceId,
                        Integer endPlaceId) {
        this.startQuick = startQuick;
        this.startAddressName = startAddressName;
        this.startStreet = startStreet;
        this.startHouse = startHouse;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.startRem = startRem;
        this.endQuick = endQuick;
        this.endAddressName = endAddressName;
        this.endStreet = endStreet;
        this.endHouse = endHouse;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
        this.additionalPoints = additionalPoints;
        this.startPlaceId = startPlaceId;
        this.endPlaceId = endPlaceId;
    }

    @Override
    public String toString() {
        // Each key matches its field name, and every value goes through
        // PriravikUtils.stringOrEmpty before formatting. The pair order differs from the
        // constructor: startRem and additionalPoints follow the end coordinates, and the place ids
        // come last.
        return String.format("%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                "startQuick", PriravikUtils.stringOrEmpty(startQuick),
                "startAddressName", PriravikUtils.stringOrEmpty((Object) startAddressName),
                "startStreet", PriravikUtils.stringOrEmpty(startStreet),
                "startHouse", PriravikUtils.stringOrEmpty((Object) startHouse),
                "startLatitude", PriravikUtils.stringOrEmpty(startLatitude),
                "startLongitude", PriravikUtils.stringOrEmpty(startLongitude),
                "endQuick", PriravikUtils.stringOrEmpty(endQuick),
                "endAddressName", PriravikUtils.stringOrEmpty((Object) endAddressName),
                "endStreet", PriravikUtils.stringOrEmpty(endStreet),
                "endHouse", PriravikUtils.stringOrEmpty((Object) endHouse),
                "endLatitude", PriravikUtils.stringOrEmpty(endLatitude),
                "endLongitude", PriravikUtils.stringOrEmpty(endLongitude),
                "startRem", PriravikUtils.stringOrEmpty((Object) startRem),
                "additionalPoints", PriravikUtils.stringOrEmpty((Object) additionalPoints),
                "startPlaceId", PriravikUtils.stringOrEmpty(startPlaceId),
                "endPlaceId", PriravikUtils.stringOrEmpty(endPlaceId));
    }

    /**
     * Unlike toString, the raw field values are stored, so null fields stay null in the map.
     * Iteration follows ArrayMap's hash-based order, not the order of the put calls.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new ArrayMap<>();

        map.put("startQuick", startQuick);
        map.put("startAddressName", startAddressName);
        map.put("startStreet", startStreet);
        map.put("startHouse", startHouse);
        map.put("startLatitude", startLatitude);
        map.put("startLongitude", startLongitude);

        map.put("endQuick", endQuick);
        map.put("endAddressName", endAddressName);
        map.put("endStreet", endStreet);
        map.put("endHouse", endHouse);
        map.put("endLatitude", endLatitude);
        map.put("endLongitude", endLongitude);

        map.put("startRem", startRem);
        map.put("additionalPoints", additionalPoints);
        map.put("startPlaceId", startPlaceId);
        map.put("endPlaceId", endPlaceId);
        return map;
    }
}
