/*
 * Location source backed by the platform LocationManager for a single provider. connect checks
 * permission, makes sure a provider is enabled, gets the system service and calls onReady
 * synchronously, so the tracker's startUpdates runs before connect returns. startUpdates registers
 * with minTime and a 1 m minimum distance, then signals onActive. Setup failures are INIT errors,
 * which let the tracker move to a fallback.
 */
package ru.priravik.tools.location.source;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import ru.priravik.tools.location.status.LocationError;
import ru.priravik.tools.location.status.LocationPermissions;

public class LocationManagerSource extends LocationSource implements LocationListener {

    private LocationManager locationManager;

    /**
     * Can be replaced during connect by selectProvider when the configured provider is disabled.
     */
    private String provider;

    /**
     * Minimum time between updates in milliseconds; the default is 10000.
     */
    private int minTime;

    public LocationManagerSource(Context context) {
        this(context, LocationManager.GPS_PROVIDER, 10000);
    }

    public LocationManagerSource(Context context, String provider, int minTime) {
        super(context, "LOCATION_MANAGER");
        this.provider = provider;
        this.minTime = minTime;
    }

    @Override
    public void connect() {
        if (LocationPermissions.hasFineLocationPermission(getContext())) {
            // selectProvider runs only when the configured provider is disabled. With GPS
            // configured but off and network on, provider becomes NETWORK_PROVIDER.
            boolean isProviderDefined = LocationPermissions.isProviderEnabled(getContext(), provider) || selectProvider();
            if (isProviderDefined) {
                locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    SourceListener listener = getListener();
                    if (listener != null) {
                        listener.onReady();
                    }
                } else {
                    notifyError(new LocationError(LocationError.ErrorType.INIT, "LOCATION_MANAGER_NOT_AVAILABLE"));
                }
            } else {
                notifyError(new LocationError(LocationError.ErrorType.INIT, "LOCATION_PROVIDERS_DISABLED"));
            }
        } else {
            notifyError(new LocationError(LocationError.ErrorType.PERMISSION, "NO_LOCATION_PERMISSION"));
        }
    }

    @Override
    public void disconnect() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void startUpdates() {
        if (locationManager != null) {
            // The 1f is a minimum distance of one metre between updates. This listener overload
            // delivers callbacks on the calling thread's Looper.
            locationManager.requestLocationUpdates(provider, minTime, 1f, this);
            SourceListener listener = getListener();
            if (listener != null) {
                listener.onActive();
            }
        } else {
            // locationManager is null here if connect was never called or failed before getting
            // the service.
            notifyError(new LocationError(LocationError.ErrorType.INIT, "LOCATION_MANAGER_NOT_AVAILABLE"));
        }
    }

    @Override
    public void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public Location getLastLocation() {
        // The last known fix of the current provider, or null before a successful connect.
        return locationManager != null ? locationManager.getLastKnownLocation(provider) : null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(Location location) {
        SourceListener listener = getListener();
        if (listener != null) {
            listener.onLocation(location);
        }
    }

    /**
     * Prefers GPS over network. If neither is enabled, provider stays unchanged and the result is
     * false.
     */
    private boolean selectProvider() {
        boolean isProviderDefined = true;
        if (LocationPermissions.isProviderEnabled(getContext(), LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (LocationPermissions.isProviderEnabled(getContext(), LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            isProviderDefined = false;
        }
        return isProviderDefined;
    }

}
