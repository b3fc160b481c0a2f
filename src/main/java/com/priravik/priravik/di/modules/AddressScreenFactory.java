/*
 * Builds a MeetPointAnalytics on demand: get() resolves the IAnalytics provider, passes the value
 * to the module, and fails fast on a null result.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces MeetPointAnalytics from an IAnalytics using
 * AnalyticsModule.provideMeetPointAnalytics.
 */
public final class AddressScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.MeetPointAnalytics> {
  private AnalyticsModule module;

  /**
   * Held as a Provider rather than a value, so the IAnalytics is looked up only when a
   * MeetPointAnalytics is actually requested.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public AddressScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.MeetPointAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.MeetPointAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Looks up the provider once per call and stores nothing between calls.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.MeetPointAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException carrying this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideMeetPointAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
