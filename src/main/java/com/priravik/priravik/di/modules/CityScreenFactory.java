/*
 * Provides FeedBackActivityAnalytics through a three-step chain: get() forwards its fields to
 * fromProvider, which resolves the IAnalytics and calls create, which invokes the module and
 * null-checks the result.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces FeedBackActivityAnalytics from an IAnalytics using
 * AnalyticsModule.provideFeedBackActivityAnalytics.
 */
public final class CityScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics> {
  private AnalyticsModule module;

  /**
   * The constructor does not resolve this, so building the factory never triggers creation of an
   * IAnalytics.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public CityScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Asks the provider again on each invocation; whether that yields a shared IAnalytics depends
    // on how the provider is bound.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null from the module becomes a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideFeedBackActivityAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
