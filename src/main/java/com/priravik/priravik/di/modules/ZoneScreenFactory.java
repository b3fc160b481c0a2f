/*
 * Supplies FavoritesAnalytics on demand: get() pulls an IAnalytics from its provider and lets the
 * module build the result, which must be non-null.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces FavoritesAnalytics from an IAnalytics using
 * AnalyticsModule.provideFavoritesAnalytics.
 */
public final class ZoneScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.FavoritesAnalytics> {
  private AnalyticsModule module;

  /**
   * Stored as a provider, so the constructor never triggers an IAnalytics lookup.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public ZoneScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.FavoritesAnalytics get() {
    // Takes the same route as the static fromProvider, using this factory's fields.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.FavoritesAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Resolves the provider once per call and keeps no value afterward.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.FavoritesAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideFavoritesAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
