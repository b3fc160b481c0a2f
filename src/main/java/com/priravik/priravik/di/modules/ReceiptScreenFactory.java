package com.priravik.priravik.di.modules;

/**
 * Produces AnalyticsTracker from an IAnalytics using AnalyticsModule.provideCommonAnalytics.
 */
public final class ReceiptScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.AnalyticsTracker> {
  private AnalyticsModule module;

  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  @Override
  public com.priravik.priravik.feature.analytics.AnalyticsTracker get() {
    return fromProvider(module, analyticsProvider);
  }

  /**
   * Calls the provider once per invocation, with no caching in this factory.
   */
  public static com.priravik.priravik.feature.analytics.AnalyticsTracker fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.AnalyticsTracker create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null module result throws a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideCommonAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
