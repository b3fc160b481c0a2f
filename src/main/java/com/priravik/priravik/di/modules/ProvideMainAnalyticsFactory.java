/*
 * Dagger factory that, on each get(), looks up an IAnalytics and hands it to the AnalyticsModule,
 * throwing rather than returning null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.PaymentsAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for PaymentsAnalytics built by module.providePaymentsAnalytics.
 */
public final class ProvideMainAnalyticsFactory implements Factory<PaymentsAnalytics> {
  /**
   * Not final, but assigned only in the constructor.
   */
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  public ProvideMainAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PaymentsAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static PaymentsAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  /**
   * Dagger's Preconditions.checkNotNull throws a NullPointerException carrying the message when
   * the module returns null.
   */
  public static PaymentsAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.providePaymentsAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
