/*
 * Supplies the CommonApi that ApiModule.provideCommonApi builds from the Ktor HttpClient and the
 * ParamsProvider. get() runs through provide() to provideWithDeps, which resolves the client first
 * and the params provider second. provideApiService then calls the module and throws a
 * NullPointerException with the fixed message if the module returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.hosts.CommonApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.ktor.client.HttpClient;
import javax.inject.Provider;

public final class ApiServiceFactory2 implements Factory<CommonApi> {
  private final ApiModule module;

  /**
   * Yields the Ktor HttpClient, the type KtorClientFactory supplies.
   */
  private final Provider<HttpClient> httpClientProvider;

  /**
   * Yields the ParamsProvider that is passed as provideCommonApi's second argument.
   */
  private final Provider<ParamsProvider> apiServiceProvider;

  @Override
  public CommonApi get() {
    return provide();
  }

  public ApiServiceFactory2(ApiModule module, Provider<HttpClient> httpClientProvider,
      Provider<ParamsProvider> apiServiceProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  public CommonApi provide() {
    return provideWithDeps(this.module, this.httpClientProvider, this.apiServiceProvider);
  }

  public static CommonApi provideWithDeps(ApiModule instance,
      Provider<HttpClient> httpClientProvider,
      Provider<ParamsProvider> apiServiceProvider) {
    return provideApiService(instance, httpClientProvider.get(), apiServiceProvider.get());
  }

  public static ApiServiceFactory2 create(ApiModule module,
      Provider<HttpClient> httpClientProvider,
      Provider<ParamsProvider> apiServiceProvider) {
    return new ApiServiceFactory2(module, httpClientProvider, apiServiceProvider);
  }

  public static CommonApi provideApiService(ApiModule instance, HttpClient httpClient,
      ParamsProvider paramsProvider) {
    return Preconditions.checkNotNull(instance.provideCommonApi(httpClient, paramsProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
