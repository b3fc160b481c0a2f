/*
 * Has a single static setter, so AddressSearchActivity's analytics2 field must be visible within
 * this package for the assignment to compile.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics;

/**
 * Sets the analytics field of AddressSearchActivity directly.
 */
public final class AddressSearchActivityInjector {
  public static void injectAnalytics2(final AddressSearchActivity target, final AddressSearchActivityAnalytics analytics2) {
    target.analytics2 = analytics2;
  }
}
