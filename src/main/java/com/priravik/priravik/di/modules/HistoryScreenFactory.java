/*
 * Supplies BaseFragmentAnalytics to injection sites, getting the IAnalytics from a provider on
 * each request and passing it to the module.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces BaseFragmentAnalytics from an IAnalytics using
 * AnalyticsModule.provideBaseFragmentAnalytics.
 */
public final class HistoryScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.BaseFragmentAnalytics> {
  /**
   * Kept for the factory's lifetime, so the same module handles every request.
   */
  private AnalyticsModule module;

  /**
   * Resolved when get() runs, never in the constructor.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public HistoryScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.BaseFragmentAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.BaseFragmentAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Makes one provider get() per call and then calls create; no result is remembered between
    // calls.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.BaseFragmentAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // Converts a null from provideBaseFragmentAnalytics into a NullPointerException carrying this
    // message.
    return dagger.internal.Preconditions.checkNotNull(module.provideBaseFragmentAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
