/*
 * Dagger factory that creates an AuthDataRepository by passing an Api, a CacheStorage, a
 * MemoryCache and a UserPreferencesCache to module.provideAuthDataRepo. get() resolves all four
 * providers on every call, and provideValue rejects a null result.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.cache.UserPreferencesCache;
import com.priravik.priravik.cache.memory.MemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideOrderRepositoryFactory implements Factory<AuthDataRepository> {
  private final ApplicationModule module;

  private final Provider<Api> apiProvider;

  /**
   * orderProvider supplies the CacheStorage, dbProvider the MemoryCache and cacheProvider the
   * UserPreferencesCache.
   */
  private final Provider<CacheStorage> orderProvider;

  private final Provider<MemoryCache> dbProvider;

  private final Provider<UserPreferencesCache> cacheProvider;

  public ProvideOrderRepositoryFactory(ApplicationModule module, Provider<Api> apiProvider,
      Provider<CacheStorage> orderProvider, Provider<MemoryCache> dbProvider,
      Provider<UserPreferencesCache> cacheProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.orderProvider = orderProvider;
    this.dbProvider = dbProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public AuthDataRepository get() {
    return provideFromProviders(module, apiProvider, orderProvider, dbProvider, cacheProvider);
  }

  public static AuthDataRepository provideFromProviders(ApplicationModule module,
      Provider<Api> apiProvider, Provider<CacheStorage> orderProvider,
      Provider<MemoryCache> dbProvider, Provider<UserPreferencesCache> cacheProvider) {
    // Providers are queried left to right, Api first and UserPreferencesCache last. An exception
    // from any of them stops the call before provideAuthDataRepo.
    return provideValue(module, apiProvider.get(), orderProvider.get(), dbProvider.get(), cacheProvider.get());
  }

  public static ProvideOrderRepositoryFactory create(ApplicationModule module,
      Provider<Api> apiProvider, Provider<CacheStorage> orderProvider,
      Provider<MemoryCache> dbProvider, Provider<UserPreferencesCache> cacheProvider) {
    // Stores the providers unchecked; nothing is resolved here.
    return new ProvideOrderRepositoryFactory(module, apiProvider, orderProvider, dbProvider, cacheProvider);
  }

  public static AuthDataRepository provideValue(ApplicationModule module, Api apiProvider,
      CacheStorage orderProvider, MemoryCache dbProvider, UserPreferencesCache cacheProvider) {
    // Throws a NullPointerException with this message when provideAuthDataRepo returns null.
    return Preconditions.checkNotNull(module.provideAuthDataRepo(apiProvider, orderProvider, dbProvider, cacheProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
