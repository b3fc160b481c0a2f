package com.priravik.priravik.di.modules;

/**
 * Produces ActivityDelegate from an IAnalytics using
 * AnalyticsModule.provideConfirmDriverAnalytics.
 */
public final class ZoneScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.ActivityDelegate> {
  private AnalyticsModule module;

  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  @Override
  public com.priravik.priravik.feature.analytics.ActivityDelegate get() {
    return fromProvider(module, analyticsProvider);
  }

  /**
   * The provider is called once per invocation before building.
   */
  public static com.priravik.priravik.feature.analytics.ActivityDelegate fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.ActivityDelegate create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null module result throws a NullPointerException, never reaching callers.
    return dagger.internal.Preconditions.checkNotNull(module.provideConfirmDriverAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
