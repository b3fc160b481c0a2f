/*
 * Dagger factory holding an AnalyticsModule and an IAnalytics provider; get() and the static
 * helpers all end in provideValue, which turns a null module result into an exception.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for OrderFragmentAnalytics. Each get() asks the provider for an IAnalytics and passes it
 * to module.provideOrderFragmentAnalytics.
 */
public final class ProvideLoginActivityAnalyticsFactory implements Factory<OrderFragmentAnalytics> {
  private final AnalyticsModule module;

  private final Provider<IAnalytics> provider;

  public ProvideLoginActivityAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public OrderFragmentAnalytics get() {
    // Re-reads the provider on each call, so each get() does a new IAnalytics lookup; whether the
    // same instance comes back depends on that provider.
    return provideFromProvider(module, provider);
  }

  public static OrderFragmentAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  /**
   * Builds the factory without checking either argument, so a null module or provider fails only
   * when get() runs.
   */
  public static ProvideLoginActivityAnalyticsFactory create(AnalyticsModule module, Provider<IAnalytics> provider) {
    return new ProvideLoginActivityAnalyticsFactory(module, provider);
  }

  /**
   * Dagger's Preconditions.checkNotNull throws a NullPointerException with this message when the
   * module returns null.
   */
  public static OrderFragmentAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideOrderFragmentAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
