/*
 * Resolves an IAnalytics lazily and returns whatever AddressEditAnalytics the module builds from
 * it, after a non-null check.
 */
package com.priravik.priravik.di.modules;

/**
 * Dagger factory producing AddressEditAnalytics by wrapping an IAnalytics through
 * AnalyticsModule.provideAddressEditAnalytics.
 */
public final class MainRouterFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.AddressEditAnalytics> {
  private AnalyticsModule module;

  /**
   * Read on every get(), so the factory itself never holds an IAnalytics.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public MainRouterFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.AddressEditAnalytics get() {
    // Forwards the stored module and provider to the static fromProvider path.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.AddressEditAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Consults the provider first and passes its value straight into create, unmodified.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.AddressEditAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideAddressEditAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
