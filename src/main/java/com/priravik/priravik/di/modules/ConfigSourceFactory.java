/*
 * Produces the IEventHandler returned by AnalyticsModule.provideGlobalAttrHandler, feeding it a
 * MemoryCache resolved from a provider at each get(). The static create path lets callers skip the
 * provider when they already hold a MemoryCache, and newInstance builds the factory itself.
 */
package com.priravik.priravik.di.modules;

public final class ConfigSourceFactory implements dagger.internal.Factory<com.priravik.priravik.feature.analytics.core.IEventHandler> {
  private final AnalyticsModule module;

  /**
   * Looked up only inside fromProvider, so no MemoryCache is obtained until an IEventHandler is
   * requested.
   */
  private final javax.inject.Provider<com.priravik.priravik.cache.memory.MemoryCache> memoryCacheProvider;

  public ConfigSourceFactory(AnalyticsModule module, javax.inject.Provider<com.priravik.priravik.cache.memory.MemoryCache> memoryCacheProvider) {
    this.module = module;
    this.memoryCacheProvider = memoryCacheProvider;
  }

  @Override
  public com.priravik.priravik.feature.analytics.core.IEventHandler get() {
    return fromProvider(module, memoryCacheProvider);
  }

  public static com.priravik.priravik.feature.analytics.core.IEventHandler fromProvider(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.cache.memory.MemoryCache> memoryCacheProvider) {
    return create(module, memoryCacheProvider.get());
  }

  public static ConfigSourceFactory newInstance(AnalyticsModule module,
      javax.inject.Provider<com.priravik.priravik.cache.memory.MemoryCache> memoryCacheProvider) {
    // Has the same effect as the constructor: it stores the arguments without resolving anything.
    return new ConfigSourceFactory(module, memoryCacheProvider);
  }

  public static com.priravik.priravik.feature.analytics.core.IEventHandler create(AnalyticsModule module,
      com.priravik.priravik.cache.memory.MemoryCache memoryCache) {
    // checkNotNull raises a NullPointerException with this message if the module yields null.
    return dagger.internal.Preconditions.checkNotNull(module.provideGlobalAttrHandler(memoryCache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
