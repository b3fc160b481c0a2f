/*
 * Writes the AuthInteractor into a FavoritesAdapter's protected appComponent field from the same
 * package.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.domain.interactor.AuthInteractor;

public final class FavoritesAdapterInjector {
    public static void injectAppComponent(FavoritesAdapter instance, AuthInteractor appComponent) {
        instance.appComponent = appComponent;
    }
}
