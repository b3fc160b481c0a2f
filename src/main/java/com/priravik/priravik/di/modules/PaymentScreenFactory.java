/*
 * Supplies ChatAnalytics to the graph: each get() resolves an IAnalytics, gives it to the module
 * and then rejects a null result.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces ChatAnalytics by passing an IAnalytics to
 * AnalyticsModule.provideChatAnalytics.
 */
public final class PaymentScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.ChatAnalytics> {
  private AnalyticsModule module;

  /**
   * This input is deferred, so nothing is fetched until get() is called.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public PaymentScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.ChatAnalytics get() {
    // The factory caches nothing, so repeated get() calls reach the module each time.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.ChatAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Resolves the provider once per call and forwards the value unchanged to create.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.ChatAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideChatAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
