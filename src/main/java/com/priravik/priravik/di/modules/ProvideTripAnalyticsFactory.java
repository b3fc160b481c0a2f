/*
 * Dagger factory for NetworkAnalytics whose get(), provideFromProvider and provideValue form one
 * chain that ends in a null check on the module's result.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.NetworkAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for NetworkAnalytics. Each get() asks the provider for an IAnalytics and passes it to
 * module.provideNetworkAnalytics.
 */
public final class ProvideTripAnalyticsFactory implements Factory<NetworkAnalytics> {
  private final AnalyticsModule module;

  private final Provider<IAnalytics> provider;

  public ProvideTripAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public NetworkAnalytics get() {
    // Repeats the provider lookup and the module call on every invocation.
    return provideFromProvider(module, provider);
  }

  public static NetworkAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  /**
   * Only wraps the arguments; neither is checked or used until get().
   */
  public static ProvideTripAnalyticsFactory create(AnalyticsModule module, Provider<IAnalytics> provider) {
    return new ProvideTripAnalyticsFactory(module, provider);
  }

  public static NetworkAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    // Throws a NullPointerException with this message if provideNetworkAnalytics returns null.
    return Preconditions.checkNotNull(module.provideNetworkAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
