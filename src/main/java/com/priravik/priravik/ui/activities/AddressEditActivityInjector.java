package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.AddressEditAnalytics;

/**
 * Sets the analytics field of AddressEditActivity, which it holds as suggestPresenter.
 */
public final class AddressEditActivityInjector {
  /**
   * The field is named suggestPresenter but holds the analytics object.
   */
  public static void injectSuggestPresenter(final AddressEditActivity target, final AddressEditAnalytics suggestPresenter) {
    target.suggestPresenter = suggestPresenter;
  }
}
