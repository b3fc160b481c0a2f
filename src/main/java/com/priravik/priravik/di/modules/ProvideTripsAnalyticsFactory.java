/*
 * Dagger factory that returns the module's RouteAdapterAnalytics for an IAnalytics looked up on
 * each get().
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.RouteAdapterAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for RouteAdapterAnalytics built by module.provideRouteAdapterAnalytics.
 */
public final class ProvideTripsAnalyticsFactory implements Factory<RouteAdapterAnalytics> {
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  /**
   * Arguments are stored unchecked; a null surfaces on the first get().
   */
  public ProvideTripsAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public RouteAdapterAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static RouteAdapterAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // No caching: both the lookup and the module call happen on every call.
    return provideValue(module, provider.get());
  }

  public static RouteAdapterAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(module.provideRouteAdapterAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
