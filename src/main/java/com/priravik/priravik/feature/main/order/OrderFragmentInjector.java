/*
 * Sets an OrderFragment's presenter and analytics fields from the values passed in. The two
 * setters share no state and can run in either order.
 */
package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics;

public final class OrderFragmentInjector {
    public static void injectPresenter(OrderFragment orderFragment, OrderPresenter orderPresenter) {
        orderFragment.orderPresenter = orderPresenter;
    }

    public static void injectViewModel(OrderFragment orderFragment, OrderFragmentAnalytics orderFragmentAnalytics) {
        orderFragment.orderFragmentAnalytics = orderFragmentAnalytics;
    }
}
