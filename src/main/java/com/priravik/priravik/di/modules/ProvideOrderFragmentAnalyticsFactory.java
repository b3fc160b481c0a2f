/*
 * Dagger factory returning the module's SplashScreenAnalytics for an IAnalytics resolved on each
 * get(); the factory itself keeps no result.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.SplashScreenAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for SplashScreenAnalytics built by module.provideSplashScreenAnalytics.
 */
public final class ProvideOrderFragmentAnalyticsFactory implements Factory<SplashScreenAnalytics> {
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  /**
   * Stores the two references without validation; get() is the first point that uses them.
   */
  public ProvideOrderFragmentAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SplashScreenAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static SplashScreenAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // Resolves the IAnalytics first, then delegates to provideValue for the module call and the
    // null check.
    return provideValue(module, provider.get());
  }

  /**
   * Fails with the given message if module.provideSplashScreenAnalytics returns null.
   */
  public static SplashScreenAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideSplashScreenAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
