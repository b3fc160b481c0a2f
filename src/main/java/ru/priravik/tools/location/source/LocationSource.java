/*
 * Base class for location sources. It holds the context, a single listener and a name. Subclasses
 * implement the cycle connect, startUpdates, stopUpdates, disconnect, and report through the
 * listener. Equality and hashing use the name only.
 */
package ru.priravik.tools.location.source;

import android.content.Context;
import android.location.Location;

import ru.priravik.tools.location.status.LocationError;

public abstract class LocationSource {

    private Context context;

    /**
     * Only one listener; setListener replaces it. Callbacks are dropped while it is null.
     */
    private SourceListener listener;

    private String name;

    public LocationSource(Context context, String name) {
        this.context = context;
        this.listener = null;
        this.name = name;
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract void startUpdates();

    public abstract void stopUpdates();

    public abstract Location getLastLocation();

    public void setListener(SourceListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the error silently when no listener is set.
     */
    protected void notifyError(LocationError error) {
        SourceListener listener = getListener();
        if (listener != null) {
            listener.onError(error);
        }
    }

    protected Context getContext() {
        return context;
    }

    protected String getName() {
        return name;
    }

    protected SourceListener getListener() {
        return listener;
    }

    /**
     * Built from the name alone, matching equals. Both shown subclasses pass a fixed name, so any
     * two instances of the same subclass compare equal, which affects which element
     * ProviderChain.advance removes.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocationSource) {
            return getName().equals(((LocationSource) obj).getName());
        }
        return false;
    }

}
