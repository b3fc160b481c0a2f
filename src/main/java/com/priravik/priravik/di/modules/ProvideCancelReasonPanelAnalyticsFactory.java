/*
 * Builds CancelReasonPanelAnalytics for the graph by delegating to AnalyticsModule. get runs
 * through provideFromProvider, which fetches an IAnalytics from the provider and passes it to
 * provideValue. provideValue calls the module method and throws with the given message if it
 * returns null. create and the static methods let callers take the same path with or without a
 * factory instance.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.analytics.CancelReasonPanelAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for CancelReasonPanelAnalytics. Each get() asks the provider for an IAnalytics and
 * passes it to module.provideCancelReasonPanelAnalytics.
 */
public final class ProvideCancelReasonPanelAnalyticsFactory implements Factory<CancelReasonPanelAnalytics> {
  private final AnalyticsModule module;

  private final Provider<IAnalytics> provider;

  public ProvideCancelReasonPanelAnalyticsFactory(AnalyticsModule module, Provider<IAnalytics> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public CancelReasonPanelAnalytics get() {
    return provideFromProvider(module, provider);
  }

  public static CancelReasonPanelAnalytics provideFromProvider(AnalyticsModule module,
      Provider<IAnalytics> provider) {
    // provider.get() is called on every get, so whether the IAnalytics is shared depends on how
    // that provider is scoped.
    return provideValue(module, provider.get());
  }

  public static ProvideCancelReasonPanelAnalyticsFactory create(AnalyticsModule module, Provider<IAnalytics> provider) {
    return new ProvideCancelReasonPanelAnalyticsFactory(module, provider);
  }

  public static CancelReasonPanelAnalytics provideValue(AnalyticsModule module, IAnalytics provider) {
    return Preconditions.checkNotNull(module.provideCancelReasonPanelAnalytics(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
