/*
 * Static setters that assign the adapter's two injected fields directly, which works through the
 * package access of its protected fields.
 */
package com.priravik.priravik.ui.adapters;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.feature.analytics.RouteAdapterAnalytics;

public final class RoutePointAdapterBinder {
    public static void setConfig(RoutePointAdapter target, AuthInteractor config) {
        target.config = config;
    }

    public static void setPointPresenter(RoutePointAdapter target, RouteAdapterAnalytics pointPresenter) {
        target.pointPresenter = pointPresenter;
    }
}
