/*
 * Supplies CitiesAnalytics instances to the dependency graph, resolving its IAnalytics input
 * lazily each time get() runs.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces CitiesAnalytics from an IAnalytics using AnalyticsModule.provideCitiesAnalytics.
 */
public final class CarScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.CitiesAnalytics> {
  /**
   * The same module instance serves every call, so any state it holds is shared across everything
   * this factory produces.
   */
  private AnalyticsModule module;

  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public CarScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.CitiesAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.CitiesAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Fetches the IAnalytics first, then delegates, so a failure in the provider stops before the
    // module is touched.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.CitiesAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null from provideCitiesAnalytics becomes a NullPointerException here and never reaches an
    // injection site.
    return dagger.internal.Preconditions.checkNotNull(module.provideCitiesAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
