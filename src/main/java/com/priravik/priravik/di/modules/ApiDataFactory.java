package com.priravik.priravik.di.modules;

import com.priravik.priravik.api.Api;
import com.priravik.priravik.auth.FavoritesRepository;
import com.priravik.priravik.domain.interactor.FavoritesInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * 提供 {@link FavoritesInteractor} 的工厂
 */
public final class ApiDataFactory implements Factory<FavoritesInteractor> {
  /**
   * The module instance is shared by every factory built from it; each get() calls into it again
   * rather than caching a result.
   */
  private final ApplicationModule module;

  private final Provider<Api> apiProvider;

  private final Provider<FavoritesRepository> dataProvider;

  public ApiDataFactory(ApplicationModule module, Provider<Api> apiProvider, Provider<FavoritesRepository> dataProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public FavoritesInteractor get() {
    // No caching here, so every call yields whatever provideFavoritesInteractor returns for fresh
    // dependencies.
    return provideApiData(module, apiProvider, dataProvider);
  }

  public static FavoritesInteractor provideApiData(ApplicationModule module, Provider<Api> apiProvider, Provider<FavoritesRepository> dataProvider) {
    // Both providers are resolved on each call, in this order: Api first, then the repository.
    return proxyProvideApiData(module, apiProvider.get(), dataProvider.get());
  }

  public static ApiDataFactory create(ApplicationModule module, Provider<Api> apiProvider, Provider<FavoritesRepository> dataProvider) {
    return new ApiDataFactory(module, apiProvider, dataProvider);
  }

  public static FavoritesInteractor proxyProvideApiData(ApplicationModule instance, Api api, FavoritesRepository dataStore) {
    // The module method is provideFavoritesInteractor, not a method named after this factory; a null
    // result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFavoritesInteractor(api, dataStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
