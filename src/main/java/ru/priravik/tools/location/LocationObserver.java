/*
 * Callback contract for clients of the location tracker, which receive either a fix or an error.
 */
package ru.priravik.tools.location;

import android.location.Location;

import ru.priravik.tools.location.status.LocationError;

public interface LocationObserver {

    void onLocation(Location location);

    void onError(LocationError error);

}
