/*
 * Dagger factory that returns the module's TripsAnalytics, built from an IAnalytics resolved on
 * each get().
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.TripsAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for TripsAnalytics built by module.provideTripsAnalytics.
 */
public final class ProvidePreferencesActivityAnalyticsFactory implements Factory<TripsAnalytics> {
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  /**
   * No argument checks; a null provider fails at the first get() call.
   */
  public ProvidePreferencesActivityAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TripsAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static TripsAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  public static TripsAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    // A null result throws a NullPointerException carrying this message, so callers never receive
    // null.
    return Preconditions.checkNotNull(module.provideTripsAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
