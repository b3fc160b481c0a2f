package com.priravik.priravik.di.modules;

/**
 * Produces Analytics by passing an IAnalytics to AnalyticsModule.provideAddressEditAnalytics.
 */
public final class MapScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.Analytics> {
  private AnalyticsModule module;

  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  @Override
  public com.priravik.priravik.feature.analytics.Analytics get() {
    return fromProvider(module, analyticsProvider);
  }

  /**
   * Resolves the IAnalytics provider once per call before building.
   */
  public static com.priravik.priravik.feature.analytics.Analytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.Analytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null module result is rejected with a NullPointerException, never returned.
    return dagger.internal.Preconditions.checkNotNull(module.provideAddressEditAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
