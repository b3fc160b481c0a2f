/*
 * Static setters that place a TripsInteractor and a ConfirmDriverAnalytics straight into the
 * matching fields of a ConfirmDriverActivity, one field per method.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics;

public final class ConfirmDriverActivityInjector {
  public static void injectInteractor(final ConfirmDriverActivity target, final TripsInteractor interactor) {
    target.interactor = interactor;
  }

  public static void injectAnalytics3(final ConfirmDriverActivity target, final ConfirmDriverAnalytics analytics3) {
    target.analytics3 = analytics3;
  }
}
