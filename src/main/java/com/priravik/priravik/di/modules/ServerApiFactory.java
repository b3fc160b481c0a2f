/*
 * Supplies the ServerApiImpl that ApiModule.provideServerApi builds from an OkHttpClient and Gson.
 * get() calls provide(), which passes both stored providers to provideWithDeps. That method
 * resolves the client first and Gson second, then provideServerApi calls the module and throws a
 * NullPointerException with the fixed message on a null result.
 */
package com.priravik.priravik.di.modules;

import com.google.gson.Gson;
import com.priravik.priravik.api.ServerApiImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class ServerApiFactory implements Factory<ServerApiImpl> {
  private final ApiModule module;

  /**
   * Yields the OkHttpClient, the type OkHttpClientFactory supplies, not the Ktor client.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * Yields Gson, the type GsonFactory supplies.
   */
  private final Provider<Gson> gsonProvider;

  @Override
  public ServerApiImpl get() {
    return provide();
  }

  public ServerApiFactory(ApiModule module, Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  public ServerApiImpl provide() {
    return provideWithDeps(this.module, this.httpClientProvider, this.gsonProvider);
  }

  public static ServerApiImpl provideWithDeps(ApiModule instance,
      Provider<OkHttpClient> httpClientProvider, Provider<Gson> gsonProvider) {
    return provideServerApi(instance, httpClientProvider.get(), gsonProvider.get());
  }

  public static ServerApiFactory create(ApiModule module,
      Provider<OkHttpClient> httpClientProvider, Provider<Gson> gsonProvider) {
    return new ServerApiFactory(module, httpClientProvider, gsonProvider);
  }

  public static ServerApiImpl provideServerApi(ApiModule instance, OkHttpClient httpClient,
      Gson gson) {
    return Preconditions.checkNotNull(instance.provideServerApi(httpClient, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
