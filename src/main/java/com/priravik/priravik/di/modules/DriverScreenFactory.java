/*
 * Dagger factory for FullScreenMapActivityAnalytics: get() resolves an IAnalytics, hands it to the
 * module's provider method and refuses a null result. No instance is cached, so every get()
 * reaches the module.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces FullScreenMapActivityAnalytics from an IAnalytics using
 * AnalyticsModule.provideFullScreenMapActivityAnalytics.
 */
public final class DriverScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics> {
  /**
   * Shared by every call of get(), and the module method runs once per request.
   */
  private AnalyticsModule module;

  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public DriverScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // The IAnalytics is fetched before the module is called, so an exception from the provider
    // skips the module entirely.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null from the module surfaces here as a NullPointerException with this text.
    return dagger.internal.Preconditions.checkNotNull(module.provideFullScreenMapActivityAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
