/*
 * Creates MenuAnalytics on request, resolving the IAnalytics dependency lazily and null-checking
 * what the module returns.
 */
package com.priravik.priravik.di.modules;

/**
 * Produces MenuAnalytics from an IAnalytics using
 * AnalyticsModule.provideMenuAnalytics.
 */
public final class ProfileEditScreenFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.MenuAnalytics> {
  /**
   * Held for the factory's lifetime and reused by every request.
   */
  private AnalyticsModule module;

  /**
   * Resolved inside fromProvider once per get(); the constructor only stores it.
   */
  private javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider;

  public ProfileEditScreenFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.MenuAnalytics get() {
    // Nothing is cached, so every get() goes through the module again.
    return fromProvider(module, analyticsProvider);
  }

  public static com.priravik.priravik.feature.analytics.MenuAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IAnalytics> analyticsProvider) {
    // Looks up the provider first, then calls create with the resolved value.
    return create(module, analyticsProvider.get());
  }

  public static com.priravik.priravik.feature.analytics.MenuAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IAnalytics analytics) {
    // Throws a NullPointerException with this message when provideMenuAnalytics returns null.
    return dagger.internal.Preconditions.checkNotNull(module.provideMenuAnalytics(analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
