/*
 * Static setters that place a PaymentsInteractor into an EditRideActivity's rideRepository field
 * and an EditRideActivityAnalytics into its analytics3 field, one per method.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.analytics.EditRideActivityAnalytics;

public final class EditRideActivityInjector {
  public static void injectRideRepository(final EditRideActivity target,
      final PaymentsInteractor rideRepository) {
    target.rideRepository = rideRepository;
  }

  public static void injectAnalytics3(final EditRideActivity target, final EditRideActivityAnalytics analytics3) {
    target.analytics3 = analytics3;
  }
}
