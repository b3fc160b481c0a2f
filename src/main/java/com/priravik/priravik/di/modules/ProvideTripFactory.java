/*
 * Dagger factory that builds a CityInteractor by resolving an AuthDataRepository, an
 * AuthInteractor and an Api and passing them to module.provideCityInteractor. The first two are
 * the types produced by ProvideOrderRepositoryFactory and ProvideOrderInteractorFactory in this
 * package. Each get() repeats all three lookups.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTripFactory implements Factory<CityInteractor> {
  private final ApplicationModule module;

  /**
   * orderProvider supplies the AuthDataRepository and tripProvider the AuthInteractor.
   */
  private final Provider<AuthDataRepository> orderProvider;

  private final Provider<AuthInteractor> tripProvider;

  private final Provider<Api> apiProvider;

  /**
   * Stores the providers without null checks; a null one fails on the first get().
   */
  public ProvideTripFactory(ApplicationModule module, Provider<AuthDataRepository> orderProvider,
      Provider<AuthInteractor> tripProvider, Provider<Api> apiProvider) {
    this.module = module;
    this.orderProvider = orderProvider;
    this.tripProvider = tripProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public CityInteractor get() {
    return provideFromProviders(module, orderProvider, tripProvider, apiProvider);
  }

  public static CityInteractor provideFromProviders(ApplicationModule module,
      Provider<AuthDataRepository> orderProvider, Provider<AuthInteractor> tripProvider,
      Provider<Api> apiProvider) {
    // Resolved left to right: AuthDataRepository, then AuthInteractor, then Api. If one throws,
    // the rest are skipped.
    return provideValue(module, orderProvider.get(), tripProvider.get(), apiProvider.get());
  }

  public static ProvideTripFactory create(ApplicationModule module,
      Provider<AuthDataRepository> orderProvider, Provider<AuthInteractor> tripProvider,
      Provider<Api> apiProvider) {
    return new ProvideTripFactory(module, orderProvider, tripProvider, apiProvider);
  }

  public static CityInteractor provideValue(ApplicationModule module,
      AuthDataRepository orderProvider, AuthInteractor tripProvider, Api apiProvider) {
    // A null result from provideCityInteractor throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideCityInteractor(orderProvider, tripProvider, apiProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
