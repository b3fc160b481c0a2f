package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.TrackingDelegate;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for TrackingDelegate built by module.providePaymentsAnalytics. No constructor sets the
 * fields, so they start as null.
 */
public final class ProvidePaymentsAnalyticsFactory implements Factory<TrackingDelegate> {
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  @Override
  public TrackingDelegate get() {
    return provideFromProvider(module, provider);
  }

  public static TrackingDelegate provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.providePaymentsAnalytics returns null.
   */
  public static TrackingDelegate provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.providePaymentsAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
