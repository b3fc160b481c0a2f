/*
 * Builds a CitiesPresenter from a CityInteractor and a CitiesView by resolving both providers and
 * passing the results to CitiesActivityModule.provideCitiesPresenter. Despite the class name, the
 * product is the presenter, not an interactor; a null return from the module is rejected with
 * NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.cities.CitiesView;
import com.priravik.priravik.domain.interactor.CityInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CitiesInteractorProvidesFactory implements Factory<CitiesPresenter> {
    /**
     * repositoryProvider supplies the CityInteractor and routerProvider the CitiesView.
     */
    private final Provider<CityInteractor> repositoryProvider;
    private final Provider<CitiesView> routerProvider;
    private final CitiesActivityModule module;

    public CitiesInteractorProvidesFactory(CitiesActivityModule module, Provider<CityInteractor> repositoryProvider, Provider<CitiesView> routerProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.routerProvider = routerProvider;
    }

    public static CitiesInteractorProvidesFactory create(CitiesActivityModule module, Provider<CityInteractor> repositoryProvider, Provider<CitiesView> routerProvider) {
        return new CitiesInteractorProvidesFactory(module, repositoryProvider, routerProvider);
    }

    public static CitiesPresenter provideInstance(CitiesActivityModule module, Provider<CityInteractor> repositoryProvider, Provider<CitiesView> routerProvider) {
        // The CityInteractor is resolved before the CitiesView because arguments evaluate left to
        // right; a throw from the first provider skips the second and the module call.
        return proxyProvidePresenter(module, repositoryProvider.get(), routerProvider.get());
    }

    public static CitiesPresenter proxyProvidePresenter(CitiesActivityModule module, CityInteractor cityInteractor, CitiesView citiesView) {
        return Preconditions.checkNotNull(module.provideCitiesPresenter(cityInteractor, citiesView), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CitiesPresenter get() {
        // Each call re-resolves both providers and calls the module again, since the factory holds
        // no built instance.
        return provideInstance(this.module, this.repositoryProvider, this.routerProvider);
    }
}
