/*
 * Writes a PreferencesActivityAnalytics instance into the given activity's analytics field; it
 * keeps no state and checks nothing.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics;

public final class PreferencesActivityInjector {
    public static void setPreferencesPresenter(PreferencesActivity preferencesActivity, PreferencesActivityAnalytics preferencesActivityAnalytics) {
        preferencesActivity.analytics = preferencesActivityAnalytics;
    }
}
