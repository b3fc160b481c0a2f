/*
 * Wires a FeedBackActivity with its presenter and its analytics object. The two setters are
 * independent and can run in either order.
 */
package com.priravik.priravik.feature.feedback;

import com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics;

public final class FeedBackActivityInjector {
    /**
     * A later call replaces the presenter stored before.
     */
    public static void injectPresenter(FeedBackActivity feedBackActivity, FeedBackPresenter feedBackPresenter) {
        feedBackActivity.feedBackPresenter = feedBackPresenter;
    }

    public static void injectNavigator(FeedBackActivity feedBackActivity, FeedBackActivityAnalytics feedBackActivityAnalytics) {
        feedBackActivity.feedBackActivityAnalytics = feedBackActivityAnalytics;
    }
}
