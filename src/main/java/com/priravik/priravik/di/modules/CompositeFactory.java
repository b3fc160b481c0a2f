/*
 * Supplies an OrderInteractor built by the held ApplicationModule's provideOrderInteractor from
 * five dependencies: an OrderRepository, a TripsRepository, a FavoritesRepository, an
 * AuthDataRepository and an Api. get() hands the five providers to provideComposite, which
 * resolves each one and passes the results to proxyProvideComposite, where the module call is made
 * and a null result is rejected. Nothing is cached, so each get() resolves all five providers and
 * calls the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.auth.FavoritesRepository;
import com.priravik.priravik.auth.OrderRepository;
import com.priravik.priravik.auth.TripsRepository;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link OrderInteractor} 的工厂
 */
public final class CompositeFactory implements Factory<OrderInteractor> {
  private final ApplicationModule module;

  private final Provider<OrderRepository> stateProvider;

  private final Provider<TripsRepository> settingsProvider;

  private final Provider<FavoritesRepository> dataProvider;

  private final Provider<AuthDataRepository> routeProvider;

  private final Provider<Api> apiProvider;

  public CompositeFactory(ApplicationModule module, Provider<OrderRepository> stateProvider,
      Provider<TripsRepository> settingsProvider, Provider<FavoritesRepository> dataProvider,
      Provider<AuthDataRepository> routeProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
    this.settingsProvider = settingsProvider;
    this.dataProvider = dataProvider;
    this.routeProvider = routeProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public OrderInteractor get() {
    return provideComposite(module, stateProvider, settingsProvider, dataProvider, routeProvider, apiProvider);
  }

  public static OrderInteractor provideComposite(ApplicationModule module,
      Provider<OrderRepository> stateProvider, Provider<TripsRepository> settingsProvider,
      Provider<FavoritesRepository> dataProvider, Provider<AuthDataRepository> routeProvider,
      Provider<Api> apiProvider) {
    // Java evaluates these get() calls left to right, so the OrderRepository is resolved first and
    // the Api last; if one provider throws, the ones after it are never called and the module is
    // not reached.
    return proxyProvideComposite(module, stateProvider.get(), settingsProvider.get(), dataProvider.get(), routeProvider.get(), apiProvider.get());
  }

  public static CompositeFactory create(ApplicationModule module,
      Provider<OrderRepository> stateProvider, Provider<TripsRepository> settingsProvider,
      Provider<FavoritesRepository> dataProvider, Provider<AuthDataRepository> routeProvider,
      Provider<Api> apiProvider) {
    return new CompositeFactory(module, stateProvider, settingsProvider, dataProvider, routeProvider, apiProvider);
  }

  public static OrderInteractor proxyProvideComposite(ApplicationModule instance,
      OrderRepository state, TripsRepository settings, FavoritesRepository data,
      AuthDataRepository route, Api api) {
    // A null from provideOrderInteractor throws NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(instance.provideOrderInteractor(state, settings, data, route, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
