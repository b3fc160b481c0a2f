/*
 * Static helpers that assign the adapter's two injected fields from outside the class, relying on
 * those fields being protected and in the same package.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.domain.interactor.AuthInteractor;

public final class RideListAdapterSetters {

    public static void setFormatter(RideListAdapter instance, PictureCache object) {
        instance.formatter = object;
    }

    public static void setSession(RideListAdapter instance, AuthInteractor object) {
        instance.session = object;
    }
}
