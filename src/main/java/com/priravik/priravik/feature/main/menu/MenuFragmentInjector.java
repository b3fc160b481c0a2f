/*
 * Equips a MenuFragment with a MenuPresenter and a MenuAnalytics object, each set by its own
 * static method through plain field assignment.
 */
package com.priravik.priravik.feature.main.menu;

import com.priravik.priravik.feature.analytics.MenuAnalytics;

public final class MenuFragmentInjector {
    public static void injectPresenter(MenuFragment menuFragment, MenuPresenter menuPresenter) {
        menuFragment.menuPresenter = menuPresenter;
    }

    public static void injectViewModel(MenuFragment menuFragment, MenuAnalytics menuAnalytics) {
        menuFragment.menuAnalytics = menuAnalytics;
    }
}
