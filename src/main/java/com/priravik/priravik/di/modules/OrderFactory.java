/*
 * Supplies a TripsInteractor assembled by the held ApplicationModule's provideTripsInteractor from
 * an Api, an ApiConfig, an AuthDataRepository and a TripsRepository. get() hands the four
 * providers to provideOrder, which resolves them and passes the instances to proxyProvideOrder for
 * the module call and null check. Each get() resolves all four providers again, since nothing is
 * stored between calls.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.auth.TripsRepository;
import com.priravik.priravik.domain.interactor.ApiConfig;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link TripsInteractor} 的工厂
 */
public final class OrderFactory implements Factory<TripsInteractor> {
  private final ApplicationModule module;

  private final Provider<Api> apiProvider;

  private final Provider<ApiConfig> accountProvider;

  private final Provider<AuthDataRepository> routeProvider;

  private final Provider<TripsRepository> settingsProvider;

  public OrderFactory(ApplicationModule module, Provider<Api> apiProvider,
      Provider<ApiConfig> accountProvider, Provider<AuthDataRepository> routeProvider,
      Provider<TripsRepository> settingsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.accountProvider = accountProvider;
    this.routeProvider = routeProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public TripsInteractor get() {
    return provideOrder(module, apiProvider, accountProvider, routeProvider, settingsProvider);
  }

  public static TripsInteractor provideOrder(ApplicationModule module, Provider<Api> apiProvider,
      Provider<ApiConfig> accountProvider, Provider<AuthDataRepository> routeProvider,
      Provider<TripsRepository> settingsProvider) {
    // Arguments are resolved left to right, api first and settings last; an exception from any
    // provider stops the rest and skips the module call.
    return proxyProvideOrder(module, apiProvider.get(), accountProvider.get(), routeProvider.get(), settingsProvider.get());
  }

  /**
   * Static counterpart of the constructor; it forwards the five arguments unchanged and checks
   * none of them for null.
   */
  public static OrderFactory create(ApplicationModule module, Provider<Api> apiProvider,
      Provider<ApiConfig> accountProvider, Provider<AuthDataRepository> routeProvider,
      Provider<TripsRepository> settingsProvider) {
    return new OrderFactory(module, apiProvider, accountProvider, routeProvider, settingsProvider);
  }

  public static TripsInteractor proxyProvideOrder(ApplicationModule instance, Api api,
      ApiConfig account, AuthDataRepository route, TripsRepository settings) {
    // Delegates to provideTripsInteractor; a null result throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideTripsInteractor(api, account, route, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
