/*
 * Static setter that stores the given FullScreenMapActivityAnalytics in a FullScreenMapActivity's
 * driverScreen field.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics;

public final class FullScreenMapActivityInjector {
  public static void injectAnalytics3(final FullScreenMapActivity target, final FullScreenMapActivityAnalytics analytics3) {
    target.driverScreen = analytics3;
  }
}
