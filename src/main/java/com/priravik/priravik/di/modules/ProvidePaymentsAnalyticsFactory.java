/*
 * Dagger factory that hands an IAnalytics, looked up again on each get(), to the module and
 * returns its TrackingServiceAnalytics.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for TrackingServiceAnalytics built by module.provideTrackingServiceAnalytics.
 */
public final class ProvidePaymentsAnalyticsFactory implements Factory<TrackingServiceAnalytics> {
  /**
   * Set once in the constructor and not reassigned anywhere in this class.
   */
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  public ProvidePaymentsAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TrackingServiceAnalytics get() {
    // Every call goes through provideFromProvider, so this factory remembers no instance between
    // calls.
    return provideFromProvider(module, provider);
  }

  public static TrackingServiceAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // The provider is resolved before the module method, so if the provider throws,
    // provideTrackingServiceAnalytics is never called.
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.provideTrackingServiceAnalytics returns null.
   */
  public static TrackingServiceAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideTrackingServiceAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
