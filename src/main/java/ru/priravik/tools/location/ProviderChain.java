/*
 * Holds the current primary source and an ordered queue of fallbacks. The tracker calls advance to
 * promote the next fallback when the primary fails with an INIT error.
 */
package ru.priravik.tools.location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.priravik.tools.location.source.LocationSource;

public class ProviderChain {

    private LocationSource primary;

    private List<LocationSource> fallbacks;

    private boolean fallbackEnabled;

    public ProviderChain(LocationSource primary, LocationSource[] fallbacks, boolean fallbackEnabled) {
        this.primary = primary;
        // Copied into an ArrayList because Arrays.asList is fixed-size and advance removes
        // elements; the caller's array is left untouched.
        this.fallbacks = new ArrayList<>(Arrays.asList(fallbacks));
        this.fallbackEnabled = fallbackEnabled;
    }

    public LocationSource getPrimary() {
        return primary;
    }

    public List<LocationSource> getFallbacks() {
        return fallbacks;
    }

    /**
     * Promotes the first fallback. With primary A and fallbacks [B, C], calls give B then C, each
     * returning true. The next call sets primary to null and returns false. remove relies on
     * LocationSource.equals, which compares names.
     */
    public boolean advance() {
        if (fallbacks.isEmpty()) {
            primary = null;
            return false;
        }
        primary = fallbacks.get(0);
        fallbacks.remove(primary);
        return true;
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

}
