/*
 * Supplies the Ktor HttpClient that ApiModule.provideHttpClient builds from the application, a
 * PingInterceptor and a SuccessMessageResponseAdapter. get() calls provide(), which hands the
 * three stored providers to provideWithDeps. That method resolves them in that order and forwards
 * the values to provideKtorClient, which calls the module and throws a NullPointerException with
 * the fixed message on null. The result is the client type that ApiServiceFactory2 and
 * ApiGatewayFactory take, separate from the OkHttpClient built by OkHttpClientFactory.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.GsonTypeAdapter.SuccessMessageResponseAdapter;
import com.priravik.priravik.api.PingInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.ktor.client.HttpClient;
import javax.inject.Provider;

public final class KtorClientFactory implements Factory<HttpClient> {
  private final ApiModule module;

  private final Provider<PriravikApplication> applicationProvider;

  /**
   * Yields the PingInterceptor, the type ApiConfigFactory supplies.
   */
  private final Provider<PingInterceptor> apiConfigProvider;

  /**
   * Yields the same adapter type that GsonFactory uses to build Gson.
   */
  private final Provider<SuccessMessageResponseAdapter> serializerProvider;

  @Override
  public HttpClient get() {
    return provide();
  }

  public KtorClientFactory(ApiModule module, Provider<PriravikApplication> applicationProvider,
      Provider<PingInterceptor> apiConfigProvider,
      Provider<SuccessMessageResponseAdapter> serializerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiConfigProvider = apiConfigProvider;
    this.serializerProvider = serializerProvider;
  }

  public HttpClient provide() {
    return provideWithDeps(this.module, this.applicationProvider, this.apiConfigProvider, this.serializerProvider);
  }

  public static HttpClient provideWithDeps(ApiModule instance,
      Provider<PriravikApplication> applicationProvider,
      Provider<PingInterceptor> apiConfigProvider,
      Provider<SuccessMessageResponseAdapter> serializerProvider) {
    // Each get() resolves all three providers again before building: application, then
    // interceptor, then adapter.
    return provideKtorClient(instance, applicationProvider.get(), apiConfigProvider.get(), serializerProvider.get());
  }

  public static KtorClientFactory create(ApiModule module,
      Provider<PriravikApplication> applicationProvider,
      Provider<PingInterceptor> apiConfigProvider,
      Provider<SuccessMessageResponseAdapter> serializerProvider) {
    return new KtorClientFactory(module, applicationProvider, apiConfigProvider, serializerProvider);
  }

  public static HttpClient provideKtorClient(ApiModule instance,
      PriravikApplication application, PingInterceptor apiConfig,
      SuccessMessageResponseAdapter serializer) {
    return Preconditions.checkNotNull(instance.provideHttpClient(application, apiConfig, serializer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
