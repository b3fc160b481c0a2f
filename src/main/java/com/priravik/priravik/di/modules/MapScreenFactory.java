/*
 * Turns an on-demand IAnalytics into a BaseActivityAnalytics each time get() runs, throwing an
 * exception if the module yields null.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces BaseActivityAnalytics by passing an IAnalytics to AnalyticsModule.provideBaseActivityAnalytics.
 */
public final class MapScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.BaseActivityAnalytics> {
  /**
   * The same module instance serves every request.
   */
  private AnalyticsModule module;

  /**
   * The provider is kept instead of its value, so the lookup waits until a BaseActivityAnalytics
   * is needed.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public MapScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.BaseActivityAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.BaseActivityAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Static helper that resolves the input once and then builds the result through create.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.BaseActivityAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException with this message if the module result is null.
    return dagger.internal.Preconditions.checkNotNull(module.provideBaseActivityAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
