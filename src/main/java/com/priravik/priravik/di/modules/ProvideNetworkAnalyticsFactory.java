/*
 * Dagger factory that builds a PromoCodeActivityAnalytics by giving the module an IAnalytics taken
 * from its provider on every get().
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for PromoCodeActivityAnalytics built by module.providePromoCodeActivityAnalytics.
 */
public final class ProvideNetworkAnalyticsFactory implements Factory<PromoCodeActivityAnalytics> {
  /**
   * Set only in the constructor and read by get() on each call.
   */
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  /**
   * Stores both references without checks; a null fails only when get() runs.
   */
  public ProvideNetworkAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PromoCodeActivityAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static PromoCodeActivityAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // Calls provider.get() before the module, so an exception from the provider stops the chain
    // before providePromoCodeActivityAnalytics runs.
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.providePromoCodeActivityAnalytics returns null.
   */
  public static PromoCodeActivityAnalytics provideValue(AnalyticsModule module,
      IAnalytics provider) {
    return Preconditions.checkNotNull(module.providePromoCodeActivityAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
