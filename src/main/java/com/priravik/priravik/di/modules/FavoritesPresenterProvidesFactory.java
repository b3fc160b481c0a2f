/*
 * Builds a FavoritesPresenter from a FavoritesInteractor, an AuthInteractor, an OrderInteractor
 * and a FavoritesView. get() hands the stored module and providers to provideInstance, which
 * resolves each provider and forwards the instances to
 * FavoritesFragmentModule.provideFavoritesPresenter via proxyProvidePresenter, where a null result
 * throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.FavoritesInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter;
import com.priravik.priravik.feature.main.favorites.FavoritesView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FavoritesPresenterProvidesFactory implements Factory<FavoritesPresenter> {
    /**
     * clientProvider yields the FavoritesInteractor, storeProvider the AuthInteractor,
     * settingsProvider the OrderInteractor and routerProvider the FavoritesView; the names do not
     * follow the types.
     */
    private final Provider<FavoritesInteractor> clientProvider;
    private final Provider<AuthInteractor> storeProvider;
    private final Provider<OrderInteractor> settingsProvider;
    private final Provider<FavoritesView> routerProvider;
    private final FavoritesFragmentModule module;

    public FavoritesPresenterProvidesFactory(FavoritesFragmentModule module, Provider<FavoritesInteractor> clientProvider, Provider<AuthInteractor> storeProvider, Provider<OrderInteractor> settingsProvider, Provider<FavoritesView> routerProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.storeProvider = storeProvider;
        this.settingsProvider = settingsProvider;
        this.routerProvider = routerProvider;
    }

    public static FavoritesPresenterProvidesFactory create(FavoritesFragmentModule module, Provider<FavoritesInteractor> clientProvider, Provider<AuthInteractor> storeProvider, Provider<OrderInteractor> settingsProvider, Provider<FavoritesView> routerProvider) {
        return new FavoritesPresenterProvidesFactory(module, clientProvider, storeProvider, settingsProvider, routerProvider);
    }

    public static FavoritesPresenter provideInstance(FavoritesFragmentModule module, Provider<FavoritesInteractor> clientProvider, Provider<AuthInteractor> storeProvider, Provider<OrderInteractor> settingsProvider, Provider<FavoritesView> routerProvider) {
        // Providers are queried left to right, FavoritesInteractor first and FavoritesView last,
        // each once per call; an exception from any of them stops the chain before the module is
        // reached.
        return proxyProvidePresenter(module, clientProvider.get(), storeProvider.get(), settingsProvider.get(), routerProvider.get());
    }

    /**
     * All four parameter types differ, so a reordered argument list is a compile error instead of
     * a miswired presenter.
     */
    public static FavoritesPresenter proxyProvidePresenter(FavoritesFragmentModule module, FavoritesInteractor favoritesInteractor, AuthInteractor authInteractor, OrderInteractor orderInteractor, FavoritesView favoritesView) {
        return Preconditions.checkNotNull(module.provideFavoritesPresenter(favoritesInteractor, authInteractor, orderInteractor, favoritesView), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FavoritesPresenter get() {
        // No caching: every get() resolves all four providers anew.
        return provideInstance(this.module, this.clientProvider, this.storeProvider, this.settingsProvider, this.routerProvider);
    }
}
