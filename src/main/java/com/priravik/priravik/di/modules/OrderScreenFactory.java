/*
 * Builds a MainActivityAnalytics for each request from a lazily resolved IAnalytics, passing it
 * through the module and a null check.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces MainActivityAnalytics from an IAnalytics using
 * AnalyticsModule.provideMainAnalytics.
 */
public final class OrderScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.MainActivityAnalytics> {
  /**
   * One module serves every request made through this factory.
   */
  private AnalyticsModule module;

  /**
   * Looked up when get() runs, never in the constructor.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public OrderScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.MainActivityAnalytics get() {
    // Routes through the static fromProvider, so the instance and static entry points behave the
    // same.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.MainActivityAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Does exactly one provider lookup per call.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.MainActivityAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A null from provideMainAnalytics becomes a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideMainAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
