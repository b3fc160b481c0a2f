/*
 * Supplies the HostManager that ApiModule.provideHostManager assembles from a CommonApi, a
 * PingInterceptor, Prefs, the user preferences cache and an ApiErrorHandler. The call path runs
 * from get() to provide() to provideWithDeps, which resolves all five providers and passes the
 * values to provideApiRepository. A null from the module becomes a NullPointerException with the
 * fixed message. Three of its inputs are the types that ApiServiceFactory2, ApiConfigFactory and
 * ApiErrorHandlerFactory supply.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.hosts.ApiErrorHandler;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.api.PingInterceptor;
import com.priravik.priravik.cache.UserPreferencesCache;
import com.priravik.priravik.prefs.Prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiRepositoryFactory implements Factory<HostManager> {
  private final ApiModule module;

  /**
   * Yields the CommonApi that is passed first to provideHostManager.
   */
  private final Provider<CommonApi> authInterceptorProvider;

  /**
   * Yields the PingInterceptor, a type that KtorClientFactory also takes for its HTTP client.
   */
  private final Provider<PingInterceptor> apiConfigProvider;

  private final Provider<Prefs> profileStoreProvider;

  private final Provider<UserPreferencesCache> settingsStoreProvider;

  /**
   * Yields the ApiErrorHandler, the type ApiErrorHandlerFactory supplies, which is passed last.
   */
  private final Provider<ApiErrorHandler> errorHandlerProvider;

  @Override
  public HostManager get() {
    return provide();
  }

  public ApiRepositoryFactory(ApiModule module, Provider<CommonApi> authInterceptorProvider,
      Provider<PingInterceptor> apiConfigProvider,
      Provider<Prefs> profileStoreProvider,
      Provider<UserPreferencesCache> settingsStoreProvider,
      Provider<ApiErrorHandler> errorHandlerProvider) {
    this.module = module;
    this.authInterceptorProvider = authInterceptorProvider;
    this.apiConfigProvider = apiConfigProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public HostManager provide() {
    return provideWithDeps(this.module, this.authInterceptorProvider, this.apiConfigProvider, this.profileStoreProvider, this.settingsStoreProvider, this.errorHandlerProvider);
  }

  public static HostManager provideWithDeps(ApiModule instance,
      Provider<CommonApi> authInterceptorProvider,
      Provider<PingInterceptor> apiConfigProvider,
      Provider<Prefs> profileStoreProvider,
      Provider<UserPreferencesCache> settingsStoreProvider,
      Provider<ApiErrorHandler> errorHandlerProvider) {
    // Arguments resolve left to right, so the CommonApi comes first and the error handler last;
    // each get() resolves all five providers again.
    return provideApiRepository(instance, authInterceptorProvider.get(), apiConfigProvider.get(), profileStoreProvider.get(), settingsStoreProvider.get(), errorHandlerProvider.get());
  }

  public static ApiRepositoryFactory create(ApiModule module,
      Provider<CommonApi> authInterceptorProvider,
      Provider<PingInterceptor> apiConfigProvider,
      Provider<Prefs> profileStoreProvider,
      Provider<UserPreferencesCache> settingsStoreProvider,
      Provider<ApiErrorHandler> errorHandlerProvider) {
    return new ApiRepositoryFactory(module, authInterceptorProvider, apiConfigProvider, profileStoreProvider, settingsStoreProvider, errorHandlerProvider);
  }

  public static HostManager provideApiRepository(ApiModule instance, CommonApi authInterceptor,
      PingInterceptor apiConfig, Prefs profileStore, UserPreferencesCache settingsStore,
      ApiErrorHandler errorHandler) {
    return Preconditions.checkNotNull(instance.provideHostManager(authInterceptor, apiConfig, profileStore, settingsStore, errorHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
