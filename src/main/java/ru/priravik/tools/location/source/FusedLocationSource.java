/*
 * Location source backed by the Play services fused provider through GoogleApiClient. connect
 * checks permission and Play services, builds a new client and request, and connects
 * asynchronously. onConnected signals onReady, and the tracker then calls startUpdates, which
 * registers this listener and signals onActive. Each onLocationChanged is forwarded to the
 * listener. Missing Play services is an INIT error, so the tracker can fall back, while suspension
 * and connection failure are WORK errors that are only forwarded.
 */
package ru.priravik.tools.location.source;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import ru.priravik.tools.location.status.LocationError;
import ru.priravik.tools.location.status.LocationPermissions;

public class FusedLocationSource extends LocationSource implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until the first connect and rebuilt on each connect, hence the null checks in every
     * other method.
     */
    private GoogleApiClient client;

    private LocationRequest request;

    /**
     * Both intervals are in milliseconds; the defaults are 10 s between updates and at most one
     * every 5 s.
     */
    private int interval;

    private int fastestInterval;

    public FusedLocationSource(Context context) {
        this(context, 10000, 5000);
    }

    public FusedLocationSource(Context context, int interval, int fastestInterval) {
        super(context, "GOOGLE_API_CLIENT");
        this.interval = interval;
        this.fastestInterval = fastestInterval;
    }

    @Override
    public void connect() {
        if (LocationPermissions.hasFineLocationPermission(getContext())) {
            if (LocationPermissions.hasPlayServices(getContext())) {
                client = new GoogleApiClient.Builder(getContext())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                request = LocationRequest.create().setPriority(100).setInterval(interval).setFastestInterval(fastestInterval);
                // Asynchronous; the outcome arrives through onConnected or onConnectionFailed.
                client.connect();
            } else {
                notifyError(new LocationError(LocationError.ErrorType.INIT, "GOOGLE_PLAY_SERVICES_NOT_AVAILABLE"));
            }
        } else {
            notifyError(new LocationError(LocationError.ErrorType.PERMISSION, "NO_LOCATION_PERMISSION"));
        }
    }

    @Override
    public void disconnect() {
        // Updates are removed only on a connected client before disconnecting.
        // IllegalStateException from the client is swallowed, so disconnect never throws it.
        try {
            if (client != null) {
                if (client.isConnected() || client.isConnecting()) {
                    if (client.isConnected()) {
                        LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
                    }
                    client.disconnect();
                }
            }
        } catch (IllegalStateException e) { }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void startUpdates() {
        // Needs the connected client, meaning it runs after onConnected; otherwise a WORK error is
        // reported. The tracker checks fine-location permission before calling this. onActive is
        // signalled only after registration succeeds.
        try {
            if (client != null && client.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(client, request, this);
                SourceListener listener = getListener();
                if (listener != null) {
                    listener.onActive();
                }
            } else {
                notifyError(new LocationError(LocationError.ErrorType.WORK, "UNKNOWN_ERROR"));
            }
        } catch (IllegalStateException e) { }
    }

    @Override
    public void stopUpdates() {
        try {
            if (client != null) {
                if (client.isConnected() || client.isConnecting()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
                }
            }
        } catch (IllegalStateException e) { }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public Location getLastLocation() {
        // Returns null when the client is absent or not connected, or when it throws
        // IllegalStateException.
        try {
            if (client != null && client.isConnected()) {
                return LocationServices.FusedLocationApi.getLastLocation(client);
            }
            return null;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        SourceListener listener = getListener();
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void onConnectionSuspended(int code) {
        // WORK type, so the tracker forwards it and does not try a fallback.
        notifyError(new LocationError(LocationError.ErrorType.WORK, "GOOGLE_API_CONNECTION_SUSPENDED"));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        notifyError(new LocationError(LocationError.ErrorType.WORK, "GOOGLE_API_CONNECTION_FAILED"));
    }

    @Override
    public void onLocationChanged(Location location) {
        SourceListener listener = getListener();
        if (listener != null) {
            listener.onLocation(location);
        }
    }

}
