/*
 * Supplies a TripsRepository built by the held ApplicationModule's provideTripsRepository from a
 * CacheStorage and a MemoryCache. get() hands both providers to provideRoute, which resolves them
 * in order and passes the instances to proxyProvideRoute for the module call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.auth.TripsRepository;
import com.priravik.priravik.cache.memory.MemoryCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RouteFactory implements Factory<TripsRepository> {
  private final ApplicationModule module;

  private final Provider<CacheStorage> gatewayProvider;

  /**
   * Queried on each get(), after gatewayProvider.
   */
  private final Provider<MemoryCache> dbProvider;

  public RouteFactory(ApplicationModule module, Provider<CacheStorage> gatewayProvider,
      Provider<MemoryCache> dbProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public TripsRepository get() {
    return provideRoute(module, gatewayProvider, dbProvider);
  }

  public static TripsRepository provideRoute(ApplicationModule module,
      Provider<CacheStorage> gatewayProvider, Provider<MemoryCache> dbProvider) {
    // The CacheStorage is resolved before the MemoryCache; if the first provider throws, the
    // second is never called.
    return proxyProvideRoute(module, gatewayProvider.get(), dbProvider.get());
  }

  public static RouteFactory create(ApplicationModule module,
      Provider<CacheStorage> gatewayProvider, Provider<MemoryCache> dbProvider) {
    return new RouteFactory(module, gatewayProvider, dbProvider);
  }

  public static TripsRepository proxyProvideRoute(ApplicationModule instance,
      CacheStorage gateway, MemoryCache db) {
    // A null TripsRepository from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTripsRepository(gateway, db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
