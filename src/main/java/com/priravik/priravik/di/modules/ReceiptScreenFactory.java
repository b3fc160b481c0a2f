/*
 * Produces EditRideActivityAnalytics for injection: the IAnalytics is fetched from its provider on
 * every get() and passed to the module, whose result must not be null.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces EditRideActivityAnalytics from an IAnalytics using AnalyticsModule.provideEditRideActivityAnalytics.
 */
public final class ReceiptScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.EditRideActivityAnalytics> {
  /**
   * Reused by every request made through this factory.
   */
  private AnalyticsModule module;

  /**
   * Stored unresolved, so the constructor performs no lookup.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public ReceiptScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.EditRideActivityAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.EditRideActivityAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // The provider runs before the module, so an exception from the lookup stops before the module
    // runs.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.EditRideActivityAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null module result is rejected with a NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideEditRideActivityAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
