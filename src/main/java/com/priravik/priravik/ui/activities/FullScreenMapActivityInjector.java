package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.DriverScreen;

public final class FullScreenMapActivityInjector {
  /**
   * Sets the analytics field directly, so it must stay visible to this package.
   */
  public static void injectAnalytics3(final FullScreenMapActivity target, final DriverScreen analytics3) {
    target.analytics3 = analytics3;
  }
}
