/*
 * Supplies a FavoritesFragment with its presenter and its analytics object by direct field
 * assignment.
 */
package com.priravik.priravik.feature.main.favorites;

import com.priravik.priravik.feature.analytics.FavoritesAnalytics;

public final class FavoritesFragmentInjector {
    /**
     * Nothing is validated: a null presenter is stored, and calling again replaces the earlier
     * presenter.
     */
    public static void injectPresenter(FavoritesFragment favoritesFragment, FavoritesPresenter favoritesPresenter) {
        favoritesFragment.favoritesPresenter = favoritesPresenter;
    }

    /**
     * Despite the method name, the FavoritesAnalytics is stored in favoritesAnalytics.
     */
    public static void injectViewModel(FavoritesFragment favoritesFragment, FavoritesAnalytics activityDelegate) {
        favoritesFragment.favoritesAnalytics = activityDelegate;
    }
}
