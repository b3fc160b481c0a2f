/*
 * Produces the IAnalytics type that the analytics factories in this package take as input, by
 * passing an IEventHandler to AnalyticsModule.provideAnalytics. The handler's provider is resolved
 * on each get(), and its type matches what ConfigSourceFactory produces.
 */
package com.priravik.priravik.di.modules;

public final class RouteConfigFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.core.IAnalytics> {
  private final AnalyticsModule module;

  /**
   * Resolved only inside fromProvider, so no IEventHandler exists until an IAnalytics is
   * requested.
   */
  private final javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IEventHandler> eventHandlerProvider;

  public RouteConfigFactory(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IEventHandler> eventHandlerProvider) {
    this.module = module;
    this.eventHandlerProvider = eventHandlerProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.core.IAnalytics get() {
    return fromProvider(module, eventHandlerProvider);
  }

  public static com.priravik.priravik.feature.analytics.core.IAnalytics fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IEventHandler> eventHandlerProvider) {
    return create(module, eventHandlerProvider.get());
  }

  public static RouteConfigFactory newInstance(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.feature.analytics.core.IEventHandler> eventHandlerProvider) {
    // Builds the factory without resolving the handler.
    return new RouteConfigFactory(module, eventHandlerProvider);
  }

  public static com.priravik.priravik.feature.analytics.core.IAnalytics create(AnalyticsModule module,
      com.priravik.priravik.feature.analytics.core.IEventHandler eventHandler) {
    // checkNotNull throws a NullPointerException with this message if provideAnalytics returns
    // null.
    return dagger.internal.Preconditions.checkNotNull(module.provideAnalytics(eventHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
