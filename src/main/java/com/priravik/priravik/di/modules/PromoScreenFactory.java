/*
 * Supplies ConfirmDriverAnalytics by resolving an IAnalytics for each request and passing it
 * through the module, with a non-null guarantee on the output.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces ConfirmDriverAnalytics from an IAnalytics using AnalyticsModule.provideConfirmDriverAnalytics.
 */
public final class PromoScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics> {
  private AnalyticsModule module;

  /**
   * Kept as a provider, so nothing is looked up until get() is called.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public PromoScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics get() {
    // No result is cached, so each call reaches the module.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Does one lookup, then calls create with the resolved value.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.ConfirmDriverAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideConfirmDriverAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
