package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.PaymentAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for PaymentAnalytics built by module.provideMainAnalytics. No constructor sets module or
 * provider, so they are null until assigned some other way.
 */
public final class ProvideMainAnalyticsFactory implements Factory<PaymentAnalytics> {
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  @Override
  public PaymentAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static PaymentAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.provideMainAnalytics returns null.
   */
  public static PaymentAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideMainAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
