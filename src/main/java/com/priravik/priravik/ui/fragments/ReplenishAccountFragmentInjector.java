/*
 * Assigns the analytics presenter of a ReplenishAccountFragment through its public presenter
 * field.
 */
package com.priravik.priravik.ui.fragments;

import com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics;

public final class ReplenishAccountFragmentInjector {
    public static void setPresenter(ReplenishAccountFragment target, ReplenishAccountAnalytics presenter) {
        target.presenter = presenter;
    }
}
