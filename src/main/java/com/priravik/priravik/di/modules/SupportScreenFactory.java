/*
 * Produces ReplenishAccountAnalytics by resolving an IAnalytics at each get() and passing it to
 * AnalyticsModule.provideReplenishAccountAnalytics, rejecting a null result.
 */
package com.priravik.priravik.di.modules;

public final class SupportScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics> {
  private AnalyticsModule module;

  /**
   * Held unresolved, so the lookup waits until a ReplenishAccountAnalytics is requested.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public SupportScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics get() {
    // Nothing is cached, so every call reaches the module again.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // The provider lookup comes before the module call, so a failing lookup never reaches the
    // module.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.ReplenishAccountAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException with this message if the module result is null.
    return dagger.internal.Preconditions.checkNotNull(module.provideReplenishAccountAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
