/*
 * Assigns the given analytics object to the application's public featureComponent field.
 */
package com.priravik.priravik;

import com.priravik.priravik.feature.analytics.CommonAnalytics;

public final class AppFeatureBinder {

    public static void bindFeatureComponent(PriravikApplication application, CommonAnalytics o) {
        application.featureComponent = o;
    }
}
