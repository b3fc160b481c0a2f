/*
 * Wires a MeetPointActivity with its analytics object and its presenter, each through a static
 * setter that does nothing but assign the matching field.
 */
package com.priravik.priravik.feature.other.meetpoint;

import com.priravik.priravik.feature.analytics.MeetPointAnalytics;

public final class MeetPointActivityInjector {
    public static void injectNavigator(MeetPointActivity meetPointActivity, MeetPointAnalytics meetPointAnalytics) {
        meetPointActivity.meetPointAnalytics = meetPointAnalytics;
    }

    public static void injectPresenter(MeetPointActivity meetPointActivity, MeetPointPresenter meetPointPresenter) {
        meetPointActivity.meetPointPresenter = meetPointPresenter;
    }
}
