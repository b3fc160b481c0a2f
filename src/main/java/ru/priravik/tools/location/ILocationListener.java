package ru.priravik.tools.location;

import android.location.Location;

import ru.priravik.tools.location.status.LocationError;

/**
 * LocationObserver for screens and services that take updates as onLocationUpdated and
 * onLocationError; LocationTracker's callbacks are passed on to them.
 */
public interface ILocationListener extends LocationObserver {

    /**
     * May receive null when an immediate location was requested and none is known yet.
     */
    void onLocationUpdated(Location location);

    void onLocationError(LocationError error);

    /**
     * Both defaults pass the value on unchanged, null included. Overriding onLocation or onError
     * instead bypasses onLocationUpdated and onLocationError.
     */
    @Override
    default void onLocation(Location location) {
        onLocationUpdated(location);
    }

    @Override
    default void onError(LocationError error) {
        onLocationError(error);
    }
}
