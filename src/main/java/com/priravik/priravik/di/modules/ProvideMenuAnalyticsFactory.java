/*
 * Dagger factory for MenuAnalytics whose get() passes through provideFromProvider to provideValue,
 * resolving a new IAnalytics lookup each time.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.MenuAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for MenuAnalytics built by module.provideMenuAnalytics.
 */
public final class ProvideMenuAnalyticsFactory implements Factory<MenuAnalytics> {
  private AnalyticsModule module;

  private Provider<IAnalytics> provider;

  /**
   * Neither argument is checked here; a null shows up on the first get().
   */
  public ProvideMenuAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public MenuAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static MenuAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    return provideValue(module, provider.get());
  }

  public static MenuAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    // A null from provideMenuAnalytics becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideMenuAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
