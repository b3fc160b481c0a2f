/*
 * Supplies a PaymentsInteractor assembled by the held ApplicationModule's
 * providePaymentsInteractor from an Api, an OrderInteractor and an AuthDataRepository. get() hands
 * the three providers to provideScreen, which resolves them and passes the instances to
 * proxyProvideScreen for the module call and null check.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link PaymentsInteractor} 的工厂
 */
public final class ScreenFactory implements Factory<PaymentsInteractor> {
  private final ApplicationModule module;

  private final Provider<Api> apiProvider;

  /**
   * Queried on every get(), so each PaymentsInteractor receives the OrderInteractor this provider
   * returns at that call; nothing is cached here.
   */
  private final Provider<OrderInteractor> stateProvider;

  private final Provider<AuthDataRepository> routeProvider;

  public ScreenFactory(ApplicationModule module, Provider<Api> apiProvider,
      Provider<OrderInteractor> stateProvider, Provider<AuthDataRepository> routeProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.stateProvider = stateProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public PaymentsInteractor get() {
    return provideScreen(module, apiProvider, stateProvider, routeProvider);
  }

  public static PaymentsInteractor provideScreen(ApplicationModule module, Provider<Api> apiProvider,
      Provider<OrderInteractor> stateProvider, Provider<AuthDataRepository> routeProvider) {
    // Providers are resolved left to right, api, then state, then route; an exception from one
    // stops the rest and the module is never reached.
    return proxyProvideScreen(module, apiProvider.get(), stateProvider.get(), routeProvider.get());
  }

  public static ScreenFactory create(ApplicationModule module, Provider<Api> apiProvider,
      Provider<OrderInteractor> stateProvider, Provider<AuthDataRepository> routeProvider) {
    return new ScreenFactory(module, apiProvider, stateProvider, routeProvider);
  }

  public static PaymentsInteractor proxyProvideScreen(ApplicationModule instance, Api api,
      OrderInteractor state, AuthDataRepository route) {
    // Calls providePaymentsInteractor; a null result throws a NullPointerException.
    return Preconditions.checkNotNull(instance.providePaymentsInteractor(api, state, route), "Cannot return null from a non-@Nullable @Provides method");
  }
}
