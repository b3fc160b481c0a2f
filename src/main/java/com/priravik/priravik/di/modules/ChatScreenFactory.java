/*
 * Creates CommonAnalytics for injection by pulling an IAnalytics from its provider and feeding it
 * to the module, with a null check on the output.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces CommonAnalytics from an IAnalytics using AnalyticsModule.provideCommonAnalytics.
 */
public final class ChatScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.CommonAnalytics> {
  private AnalyticsModule module;

  /**
   * Queried on every get(), because this factory caches neither the input nor the CommonAnalytics
   * it returns.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public ChatScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.CommonAnalytics get() {
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.CommonAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Static, so a caller that already has the module and provider can use it without a factory
    // instance.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.CommonAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // Throws NullPointerException with the given message if the module method returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideCommonAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
