/*
 * Supplies a TripView by calling ViewRideActivityModule.provideTripView, which takes no arguments,
 * and rejects a null result; TripView is the same type ProfileScreenFactory takes as its TripView
 * input.
 */
package com.priravik.priravik.di.modules;

public final class ScreenPresenterFactory implements dagger.internal.Factory<com.priravik.priravik.feature.trip.TripView> {
  private final ViewRideActivityModule module;

  public ScreenPresenterFactory(ViewRideActivityModule module) {
    this.module = module;
  }

  @Override
  public com.priravik.priravik.feature.trip.TripView get() {
    return fromModule(module);
  }

  public static com.priravik.priravik.feature.trip.TripView fromModule(ViewRideActivityModule module) {
    // There are no providers to resolve, so this only forwards to the checked call.
    return provideChecked(module);
  }

  public static ScreenPresenterFactory newInstance(ViewRideActivityModule module) {
    return new ScreenPresenterFactory(module);
  }

  public static com.priravik.priravik.feature.trip.TripView provideChecked(ViewRideActivityModule module) {
    // checkNotNull throws a NullPointerException with this message if provideTripView returns
    // null.
    return dagger.internal.Preconditions.checkNotNull(module.provideTripView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
