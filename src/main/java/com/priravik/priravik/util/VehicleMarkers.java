/*
 * Maps a vehicle type string to the drawable used as its map marker. The match is exact and
 * case-sensitive. Null, empty and unrecognized types, lowercase "car" among them, all get the car
 * icon, the same one as "CAR".
 */
package com.priravik.priravik.util;

import android.text.TextUtils;

import com.xantaxi.android.R;

public class VehicleMarkers {

    public static class VehicleMarkerMapper {

        public static int getMarkerIconRes(String type) {
            if (TextUtils.isEmpty(type)) return R.drawable.ic_near_car;
            switch (type) {
                case "CAR":
                    return R.drawable.ic_near_car;
                case "SPECIAL":
                    return R.drawable.ic_special_on_map;
                case "TRUCK":
                    return R.drawable.ic_truck_on_map;
                case "MOTORCYCLE":
                    return R.drawable.ic_motorcycle_on_map;
                case "BUS":
                    return R.drawable.ic_bus_on_map;
                default:
                    return R.drawable.ic_near_car;
            }
        }
    }
}
