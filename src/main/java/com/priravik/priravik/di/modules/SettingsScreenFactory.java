/*
 * Creates LoginActivityAnalytics for each request from a lazily resolved IAnalytics, null-checking
 * the module's output.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces LoginActivityAnalytics from an IAnalytics using
 * AnalyticsModule.provideLoginActivityAnalytics.
 */
public final class SettingsScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.LoginActivityAnalytics> {
  /**
   * The same module handles every request.
   */
  private AnalyticsModule module;

  /**
   * Looked up inside fromProvider on each get(), never at construction.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public SettingsScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.LoginActivityAnalytics get() {
    // Delegates to the static path, and the factory itself caches nothing.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.LoginActivityAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // A single provider lookup feeds create directly.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.LoginActivityAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // A NullPointerException with this message is thrown if provideLoginActivityAnalytics returns
    // null.
    return dagger.internal.Preconditions.checkNotNull(module.provideLoginActivityAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
