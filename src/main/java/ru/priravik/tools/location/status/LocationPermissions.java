/*
 * Static checks made before touching location APIs: the runtime fine-location permission, Play
 * services availability, and whether a provider is enabled.
 */
package ru.priravik.tools.location.status;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class LocationPermissions {

    public static boolean hasFineLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPlayServices(Context context) {
        // Any result other than SUCCESS counts as unavailable, including cases that only need an
        // update.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Reports false when the location service is unavailable; otherwise it reflects the device's
     * setting for that provider.
     */
    public static boolean isProviderEnabled(Context context, String provider) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        } else {
            return locationManager.isProviderEnabled(provider);
        }
    }

}
