package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.ReplenishAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for ReplenishAnalytics built by module.provideRouteAdapterAnalytics. No constructor sets
 * the fields, so they start as null.
 */
public final class ProvideRouteAdapterAnalyticsFactory implements Factory<ReplenishAnalytics> {
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  @Override
  public ReplenishAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static ReplenishAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.provideRouteAdapterAnalytics returns null.
   */
  public static ReplenishAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideRouteAdapterAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
