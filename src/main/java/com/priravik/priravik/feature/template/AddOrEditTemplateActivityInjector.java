/*
 * Supplies an AddOrEditTemplateActivity with a FavoritePresenter and a FavoritesAnalytics by
 * direct field assignment, one static setter each.
 */
package com.priravik.priravik.feature.template;

import com.priravik.priravik.feature.analytics.FavoritesAnalytics;

public final class AddOrEditTemplateActivityInjector {

    public static void injectTemplateHelper(AddOrEditTemplateActivity addororedittemplateactivity, FavoritePresenter favoritePresenter) {
        addororedittemplateactivity.favoritePresenter = favoritePresenter;
    }

    /**
     * The analytics object lands in favoritesAnalytics here, while the AddAddressActivity setter
     * writes a field named activityDelegate.
     */
    public static void injectActivityDelegate(AddOrEditTemplateActivity addororedittemplateactivity, FavoritesAnalytics activityDelegate) {
        addororedittemplateactivity.favoritesAnalytics = activityDelegate;
    }
}
