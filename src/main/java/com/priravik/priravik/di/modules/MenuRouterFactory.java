/*
 * Supplies AddressSearchActivityAnalytics by resolving an IAnalytics from its provider and handing
 * it to the module, with null output rejected.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces AddressSearchActivityAnalytics from an IAnalytics via
 * AnalyticsModule.provideAddressSearchActivityAnalytics. Each get() builds a new result.
 */
public final class MenuRouterFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics> {
  private AnalyticsModule module;

  /**
   * Stored as a Provider, so the constructor does no lookup and resolution happens inside
   * fromProvider.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public MenuRouterFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics get() {
    // Uses the stored fields; callers with their own module and provider can call fromProvider
    // directly.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics fromProvider(
      AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // The provider's get() runs before the module call, so a failing lookup never reaches the
    // module.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideAddressSearchActivityAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
