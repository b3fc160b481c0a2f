/*
 * Dagger factory that resolves an IAnalytics on each get() and returns the module's
 * PreferencesActivityAnalytics, rejecting null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.PreferencesActivityAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for PreferencesActivityAnalytics built by module.providePreferencesActivityAnalytics.
 */
public final class ProvideMeetPointAnalyticsFactory implements Factory<PreferencesActivityAnalytics> {
  /**
   * Assigned once in the constructor and only read afterwards.
   */
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  public ProvideMeetPointAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PreferencesActivityAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static PreferencesActivityAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // provider.get() runs on every call, so this factory adds no caching of its own.
    return provideValue(module, provider.get());
  }

  public static PreferencesActivityAnalytics provideValue(AnalyticsModule module,
      IAnalytics provider) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.providePreferencesActivityAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
