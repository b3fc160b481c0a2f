/*
 * Creates ExtraOptionsPanelAnalytics on request by resolving an IAnalytics and passing it to the
 * module, rejecting null output.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces ExtraOptionsPanelAnalytics from an IAnalytics using
 * AnalyticsModule.provideExtraOptionsPanelAnalytics.
 */
public final class FareScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics> {
  private AnalyticsModule module;

  /**
   * Stored as a Provider rather than an instance, so resolution waits until get() and is repeated
   * on every call.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public FareScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics get() {
    // Delegates to the static path with its own fields, so instance and static callers follow one
    // code route.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // checkNotNull throws a NullPointerException with this message when the module returns null;
    // any other value passes through unchanged.
    return dagger.internal.Preconditions.checkNotNull(module.provideExtraOptionsPanelAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
