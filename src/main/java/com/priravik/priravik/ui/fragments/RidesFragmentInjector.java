/*
 * Sets the ridesCache of a RidesFragment to a given TripsInteractor from code in the same package.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.domain.interactor.TripsInteractor;

public final class RidesFragmentInjector {
    public static void setRidesCache(RidesFragment target, TripsInteractor ridesCache) {
        target.ridesCache = ridesCache;
    }
}
