/*
 * Supplies the Api object, which needs the most inputs of the factories here: ApiModule.provideApi
 * receives the application, network analytics, host manager, network manager, Ktor HttpClient,
 * Gson, ParamsProvider and Prefs. get() calls provide(), which passes the eight stored providers
 * to provideWithDeps. That method resolves each provider and forwards the values to
 * provideApiGateway, which calls the module and throws a NullPointerException with the fixed
 * message on a null result. The constructor, create and both static methods take the providers in
 * the same order, so adding a dependency means changing all four signatures together.
 */
package com.priravik.priravik.di.modules;

import com.google.gson.Gson;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.Api;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.feature.analytics.NetworkAnalytics;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.prefs.Prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.ktor.client.HttpClient;
import javax.inject.Provider;

public final class ApiGatewayFactory implements Factory<Api> {
  private final ApiModule module;

  private final Provider<PriravikApplication> applicationProvider;

  /**
   * Yields the NetworkAnalytics value that becomes provideApi's second argument.
   */
  private final Provider<NetworkAnalytics> orderStateProvider;

  /**
   * Yields the HostManager, the type ApiRepositoryFactory supplies.
   */
  private final Provider<HostManager> apiRepositoryProvider;

  /**
   * This provider yields the NetworkManager passed to the module.
   */
  private final Provider<NetworkManager> receiverProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Yields the ParamsProvider, the type ApiClientFactory supplies.
   */
  private final Provider<ParamsProvider> apiServiceProvider;

  /**
   * Yields the Prefs value passed last to provideApi.
   */
  private final Provider<Prefs> profileStoreProvider;

  @Override
  public Api get() {
    return provide();
  }

  public ApiGatewayFactory(ApiModule module, Provider<PriravikApplication> applicationProvider,
      Provider<NetworkAnalytics> orderStateProvider,
      Provider<HostManager> apiRepositoryProvider,
      Provider<NetworkManager> receiverProvider,
      Provider<HttpClient> httpClientProvider, Provider<Gson> gsonProvider,
      Provider<ParamsProvider> apiServiceProvider,
      Provider<Prefs> profileStoreProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.orderStateProvider = orderStateProvider;
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.receiverProvider = receiverProvider;
    this.httpClientProvider = httpClientProvider;
    this.gsonProvider = gsonProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.profileStoreProvider = profileStoreProvider;
  }

  public Api provide() {
    return provideWithDeps(this.module, this.applicationProvider, this.orderStateProvider, this.apiRepositoryProvider, this.receiverProvider, this.httpClientProvider, this.gsonProvider, this.apiServiceProvider, this.profileStoreProvider);
  }

  public static Api provideWithDeps(ApiModule instance,
      Provider<PriravikApplication> applicationProvider,
      Provider<NetworkAnalytics> orderStateProvider,
      Provider<HostManager> apiRepositoryProvider,
      Provider<NetworkManager> receiverProvider,
      Provider<HttpClient> httpClientProvider, Provider<Gson> gsonProvider,
      Provider<ParamsProvider> apiServiceProvider,
      Provider<Prefs> profileStoreProvider) {
    // Resolves the eight providers left to right in parameter order before building; a provider
    // that throws stops the build before provideApi runs.
    return provideApiGateway(instance, applicationProvider.get(), orderStateProvider.get(), apiRepositoryProvider.get(), receiverProvider.get(), httpClientProvider.get(), gsonProvider.get(), apiServiceProvider.get(), profileStoreProvider.get());
  }

  public static ApiGatewayFactory create(ApiModule module,
      Provider<PriravikApplication> applicationProvider,
      Provider<NetworkAnalytics> orderStateProvider,
      Provider<HostManager> apiRepositoryProvider,
      Provider<NetworkManager> receiverProvider,
      Provider<HttpClient> httpClientProvider, Provider<Gson> gsonProvider,
      Provider<ParamsProvider> apiServiceProvider,
      Provider<Prefs> profileStoreProvider) {
    return new ApiGatewayFactory(module, applicationProvider, orderStateProvider, apiRepositoryProvider, receiverProvider, httpClientProvider, gsonProvider, apiServiceProvider, profileStoreProvider);
  }

  public static Api provideApiGateway(ApiModule instance, PriravikApplication application,
      NetworkAnalytics networkAnalytics, HostManager apiRepository,
      NetworkManager receiver, HttpClient httpClient, Gson gson,
      ParamsProvider paramsProvider, Prefs profileStore) {
    // Parameter order here follows provideApi's order, not the field names, and must stay in step
    // with ApiModule.provideApi.
    return Preconditions.checkNotNull(instance.provideApi(application, networkAnalytics, apiRepository, receiver, httpClient, gson, paramsProvider, profileStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
