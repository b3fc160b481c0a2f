/*
 * Callbacks from a source: onReady once its connection is usable, onActive once updates are
 * registered, then onLocation for each fix, and onError on any failure.
 */
package ru.priravik.tools.location.source;

import android.location.Location;

import ru.priravik.tools.location.status.LocationError;

public interface SourceListener {

    void onLocation(Location location);

    void onError(LocationError error);

    void onReady();

    void onActive();

}
