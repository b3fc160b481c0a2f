/*
 * Dagger factory that asks its provider for an IAnalytics on every get() and returns the module's
 * TripAnalytics for it.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.TripAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for TripAnalytics built by module.provideTripAnalytics.
 */
public final class ProvideProfileAnalyticsFactory implements Factory<TripAnalytics> {
  /**
   * Assigned only in the constructor and read by get().
   */
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  public ProvideProfileAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TripAnalytics get() {
    // Delegates to the static chain, which resolves the provider and then calls provideValue;
    // nothing is cached.
    return provideFromProvider(module, provider);
  }

  public static TripAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // The IAnalytics lookup happens here, before the module method is called.
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.provideTripAnalytics returns null.
   */
  public static TripAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideTripAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
