/*
 * Supplies a FavoritesRepository by passing a CacheStorage to the held ApplicationModule's
 * provideFavoritesRepository. get() routes through provideDataStore, which resolves the
 * CacheStorage provider, and proxyProvideDataStore, which makes the module call.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.auth.FavoritesRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link FavoritesRepository} 的工厂
 */
public final class DataStoreFactory implements Factory<FavoritesRepository> {
  private final ApplicationModule module;

  /**
   * Queried on each get(), so every FavoritesRepository request first resolves a CacheStorage from
   * this provider.
   */
  private final Provider<CacheStorage> gatewayProvider;

  public DataStoreFactory(ApplicationModule module, Provider<CacheStorage> gatewayProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
  }

  @Override
  public FavoritesRepository get() {
    return provideDataStore(module, gatewayProvider);
  }

  public static FavoritesRepository provideDataStore(ApplicationModule module, Provider<CacheStorage> gatewayProvider) {
    return proxyProvideDataStore(module, gatewayProvider.get());
  }

  public static DataStoreFactory create(ApplicationModule module, Provider<CacheStorage> gatewayProvider) {
    return new DataStoreFactory(module, gatewayProvider);
  }

  public static FavoritesRepository proxyProvideDataStore(ApplicationModule instance, CacheStorage gateway) {
    // A null repository from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFavoritesRepository(gateway), "Cannot return null from a non-@Nullable @Provides method");
  }
}
