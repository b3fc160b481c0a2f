/*
 * Process-wide singleton that drives a ProviderChain of location sources and fans each fix out to
 * registered observers. Adding an observer or calling start connects the chain's primary source.
 * The source answers with onReady, which starts updates, and with onActive, which marks the
 * tracker active. Each onLocation is cached and forwarded. init must run before start, addObserver
 * or removeObserver, because activeChain is read without a null check. An INIT error can move to
 * the next fallback source, and when the last observer is removed or the tracker is deactivated,
 * every observer is dropped.
 */
package ru.priravik.tools.location;

import android.content.Context;
import android.location.Location;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.priravik.tools.location.source.LocationSource;
import ru.priravik.tools.location.source.SourceListener;
import ru.priravik.tools.location.status.LocationError;
import ru.priravik.tools.location.status.LocationPermissions;

public class LocationTracker implements SourceListener {

    private static LocationTracker instance;

    /**
     * Static, so the most recent fix from any source stays readable through getLastLocation
     * without an instance.
     */
    private static Location lastLocation;

    private static ProviderChain activeChain;

    private Context context;

    /**
     * Set true only by the source's onActive callback. It is reset by any source error or by
     * deactivateSource, and it stops a second connect while a source is running.
     */
    private boolean active;

    /**
     * Observers added before the source is active start as CONNECTING. notifyObservers skips them
     * until notifyConnectingObservers hands them the current fix and marks them CONNECTED.
     * ConcurrentHashMap allows entry.setValue during that iteration.
     */
    private final Map<LocationObserver, ConnectionState> observers;

    /**
     * The context passed on the first call is kept for good. Later calls return the same instance
     * and ignore their argument.
     */
    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }

    private LocationTracker(Context context) {
        this.context = context;
        this.active = false;
        observers = new ConcurrentHashMap<>();
    }

    /**
     * Has no effect while active. Every source in the chain, fallbacks included, gets this tracker
     * as listener, so callbacks still arrive after advance promotes a fallback.
     */
    public void init(ProviderChain chain) {
        synchronized (this) {
            if (!active) {
                activeChain = chain;
                activeChain.getPrimary().setListener(this);
                for (LocationSource source : activeChain.getFallbacks()) {
                    source.setListener(this);
                }
            }
        }
    }

    /**
     * With no observers it goes through deactivateSource, which stops a running source and resets
     * state, instead of connecting.
     */
    public synchronized void start() {
        if (!active) {
            if (observers.isEmpty()) {
                deactivateSource(activeChain.getPrimary());
            } else {
                requestSource();
            }
        }
    }

    public synchronized void addObserver(LocationObserver observer) {
        addObserver(observer, false);
    }

    /**
     * Duplicate observers are ignored. When inactive, the observer waits as CONNECTING and gets
     * its first fix when the source activates. When already active, it gets the cached fix right
     * away, and isNow forces that callback even when lastLocation is null, so the observer can
     * receive null.
     */
    public synchronized void addObserver(LocationObserver observer, boolean isNow) {
        if (!observers.containsKey(observer)) {
            observers.put(observer, ConnectionState.CONNECTING);
            if (!active) {
                requestSource();
            } else {
                observers.put(observer, ConnectionState.CONNECTED);
                if (lastLocation != null || isNow) {
                    observer.onLocation(lastLocation);
                }
            }
        }
    }

    /**
     * Removing the last observer stops and disconnects the primary source.
     */
    public synchronized void removeObserver(LocationObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty()) {
            deactivateSource(activeChain.getPrimary());
        }
    }

    public synchronized boolean hasObserver(LocationObserver observer) {
        return observers.containsKey(observer);
    }

    public static synchronized Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Reads the primary source's own last known fix, not the cached lastLocation. It returns null
     * without fine-location permission or when the chain is exhausted.
     */
    public synchronized Location getCurrentLocation() {
        if (LocationPermissions.hasFineLocationPermission(context)) {
            LocationSource source = activeChain.getPrimary();
            return source != null ? source.getLastLocation() : null;
        }
        return null;
    }

    /**
     * A null primary means the chain has run out of sources, so observers get an INIT error and
     * are then cleared.
     */
    private void requestSource() {
        if (!active) {
            if (activeChain.getPrimary() != null) {
                activeChain.getPrimary().connect();
            } else {
                notifyObserversError(new LocationError(LocationError.ErrorType.INIT, "NO_LOCATION_SOURCE"));
                deactivateSource(activeChain.getPrimary());
            }
        }
    }

    /**
     * CONNECTING observers get the current fix before updates start. Without permission they get
     * an error and stay CONNECTING.
     */
    private void activateSource(LocationSource source) {
        if (!active && source != null) {
            if (LocationPermissions.hasFineLocationPermission(context)) {
                notifyConnectingObservers();
                source.startUpdates();
            } else {
                notifyObserversError(new LocationError(LocationError.ErrorType.PERMISSION, "NO_LOCATION_PERMISSION"));
            }
        }
    }

    /**
     * The source is stopped only while active, but observers are cleared and active reset in every
     * case, so observers must register again after any deactivation.
     */
    private void deactivateSource(LocationSource source) {
        if (active) {
            if (LocationPermissions.hasFineLocationPermission(context)) {
                if (source != null) {
                    source.stopUpdates();
                    source.disconnect();
                }
            } else {
                notifyObserversError(new LocationError(LocationError.ErrorType.PERMISSION, "NO_LOCATION_PERMISSION"));
            }
        }
        observers.clear();
        active = false;
    }

    /**
     * A fix arriving with no observers shuts the source down instead of being delivered.
     */
    private void notifyObservers(Location location) {
        if (observers.isEmpty()) {
            deactivateSource(activeChain.getPrimary());
        } else {
            for (Map.Entry<LocationObserver, ConnectionState> entry : observers.entrySet()) {
                if (entry.getValue() != ConnectionState.CONNECTING) {
                    entry.getKey().onLocation(location);
                }
            }
        }
    }

    private void notifyObserversError(LocationError error) {
        for (LocationObserver observer : observers.keySet()) {
            observer.onError(error);
        }
    }

    private void notifyConnectingObservers() {
        for (Map.Entry<LocationObserver, ConnectionState> entry : observers.entrySet()) {
            if (entry.getValue() == ConnectionState.CONNECTING) {
                entry.getKey().onLocation(getCurrentLocation());
                entry.setValue(ConnectionState.CONNECTED);
            }
        }
    }

    @Override
    public void onReady() {
        activateSource(activeChain.getPrimary());
    }

    @Override
    public void onActive() {
        active = true;
    }

    @Override
    public void onLocation(Location location) {
        lastLocation = location;
        notifyObservers(lastLocation);
    }

    /**
     * Any error marks the tracker inactive. With fallback enabled, an INIT error promotes the next
     * fallback and reconnects through start(). When none is left, observers get the error and are
     * cleared. Other error types, or INIT without fallback, are only forwarded, and observers are
     * kept.
     */
    @Override
    public void onError(LocationError error) {
        active = false;
        if (error.getType() == LocationError.ErrorType.INIT) {
            if (activeChain.isFallbackEnabled()) {
                LocationSource failed = activeChain.getPrimary();
                activeChain.advance();
                if (activeChain.getPrimary() == null) {
                    notifyObserversError(error);
                    deactivateSource(failed);
                } else {
                    start();
                }
            } else {
                notifyObserversError(error);
            }
        } else {
            notifyObserversError(error);
        }
    }

    /**
     * Per-observer delivery state, see the observers field.
     */
    private enum ConnectionState {
        CONNECTING,
        CONNECTED
    }

}
