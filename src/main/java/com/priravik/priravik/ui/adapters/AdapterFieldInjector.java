/*
 * Writes the given picture cache and auth interactor straight into the adapter's textFormatter and
 * sessionStore fields, which this same-package class can reach.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.domain.interactor.AuthInteractor;

public final class AdapterFieldInjector {

    public static void injectFirstDependency(RideListAdapter2 adapter, PictureCache pictureCache) {
        adapter.textFormatter = pictureCache;
    }

    public static void injectSecondDependency(RideListAdapter2 adapter, AuthInteractor authInteractor) {
        adapter.sessionStore = authInteractor;
    }
}
