/*
 * Feeds one simulated GPS fix through Robolectric's LocationManager to a LocationTracker built on
 * a provider chain around a LocationManagerSource. It then checks that the observer gets the fix
 * with no errors and that the fix becomes the tracker's last location. The permission and the
 * enabled GPS provider are set before init, so both are already in place when the chain is handed
 * over.
 */
package ru.priravik.tools.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.priravik.tools.location.source.LocationManagerSource;
import ru.priravik.tools.location.source.LocationSource;
import ru.priravik.tools.location.status.LocationError;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationTrackerTest {

    @Test
    public void observerReceivesTheFixOfThePlatformSource() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationTracker tracker = LocationTracker.getInstance(app);
        tracker.init(new ProviderChain(new LocationManagerSource(app), new LocationSource[0], true));
        final List<Location> received = new ArrayList<>();
        final List<LocationError> errors = new ArrayList<>();
        tracker.addObserver(new LocationObserver() {
            @Override public void onLocation(Location location) { received.add(location); }
            @Override public void onError(LocationError error) { errors.add(error); }
        });

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Location callbacks are posted to the main looper, so nothing reaches the observer until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(errors.isEmpty());
        // The last delivered fix is checked; an empty list throws here rather than failing an
        // assert.
        Location last = received.get(received.size() - 1);
        assertEquals(55.75, last.getLatitude(), 1e-9);
        assertEquals(37.62, last.getLongitude(), 1e-9);
        // getLastLocation is static, so the kept fix is read back without the instance.
        assertEquals(last, LocationTracker.getLastLocation());
    }
}
