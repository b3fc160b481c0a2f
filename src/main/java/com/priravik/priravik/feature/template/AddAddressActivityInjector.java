/*
 * Supplies an AddAddressActivity with a FavoritePresenter and a FavoritesAnalytics through two
 * static setters that write the activity's fields directly and are independent of each other.
 */
package com.priravik.priravik.feature.template;

import com.priravik.priravik.feature.analytics.FavoritesAnalytics;

public final class AddAddressActivityInjector {

    public static void injectTemplateHelper(AddAddressActivity addAddressActivity, FavoritePresenter favoritePresenter) {
        addAddressActivity.favoritePresenter = favoritePresenter;
    }

    public static void injectActivityDelegate(AddAddressActivity addAddressActivity, FavoritesAnalytics activityDelegate) {
        addAddressActivity.activityDelegate = activityDelegate;
    }
}
