/*
 * Dagger factory that produces ReplenishAccountAnalytics from the module, resolving an IAnalytics
 * from its provider each time get() runs.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for ReplenishAccountAnalytics built by module.provideReplenishAccountAnalytics.
 */
public final class ProvideRouteAdapterAnalyticsFactory implements Factory<ReplenishAccountAnalytics> {
  private AnalyticsModule module;

  /**
   * Read on every get(); the factory keeps no resolved IAnalytics.
   */
  private Provider<IAnalytics> provider;

  /**
   * Stores both references without checks.
   */
  public ProvideRouteAdapterAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ReplenishAccountAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static ReplenishAccountAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // provider.get() runs first; if it throws, provideReplenishAccountAnalytics is not called.
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.provideReplenishAccountAnalytics returns null.
   */
  public static ReplenishAccountAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideReplenishAccountAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
