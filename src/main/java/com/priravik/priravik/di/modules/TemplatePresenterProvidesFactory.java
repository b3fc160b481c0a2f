/*
 * Builds a FavoritePresenter from a FavoritesRepository, a FavoritesInteractor, a
 * PaymentsInteractor and a FavoriteView via FavoriteActivityModule.provideFavoritePresenter. get()
 * sends the stored module and providers to provideInstance, which resolves them and calls
 * proxyProvidePresenter; a null presenter from the module throws NullPointerException, and no
 * result is kept between calls.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.auth.FavoritesRepository;
import com.priravik.priravik.domain.interactor.FavoritesInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.template.FavoritePresenter;
import com.priravik.priravik.feature.template.FavoriteView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TemplatePresenterProvidesFactory implements Factory<FavoritePresenter> {
    /**
     * clientProvider supplies the FavoritesRepository, storeProvider the FavoritesInteractor,
     * settingsProvider the PaymentsInteractor and routerProvider the FavoriteView.
     */
    private final Provider<FavoritesRepository> clientProvider;
    private final Provider<FavoritesInteractor> storeProvider;
    private final Provider<PaymentsInteractor> settingsProvider;
    private final Provider<FavoriteView> routerProvider;
    private final FavoriteActivityModule module;

    /**
     * Nothing is resolved at construction; providers are first queried when get() runs, and a null
     * one fails there.
     */
    public TemplatePresenterProvidesFactory(FavoriteActivityModule module, Provider<FavoritesRepository> clientProvider, Provider<FavoritesInteractor> storeProvider, Provider<PaymentsInteractor> settingsProvider, Provider<FavoriteView> routerProvider) {

        this.module = module;
        this.clientProvider = clientProvider;
        this.storeProvider = storeProvider;
        this.settingsProvider = settingsProvider;
        this.routerProvider = routerProvider;
    }

    public static TemplatePresenterProvidesFactory create(FavoriteActivityModule module, Provider<FavoritesRepository> clientProvider, Provider<FavoritesInteractor> storeProvider, Provider<PaymentsInteractor> settingsProvider, Provider<FavoriteView> routerProvider) {
        return new TemplatePresenterProvidesFactory(module, clientProvider, storeProvider, settingsProvider, routerProvider);
    }

    public static FavoritePresenter provideInstance(FavoriteActivityModule module, Provider<FavoritesRepository> clientProvider, Provider<FavoritesInteractor> storeProvider, Provider<PaymentsInteractor> settingsProvider, Provider<FavoriteView> routerProvider) {
        // Resolution runs left to right, repository first and view last; an exception from one
        // provider skips the rest and the module call.
        return proxyProvidePresenter(module, clientProvider.get(), storeProvider.get(), settingsProvider.get(), routerProvider.get());
    }

    /**
     * Both a repository and an interactor for favorites are passed; their types differ, as do the
     * other two, so reordering them is a compile error.
     */
    public static FavoritePresenter proxyProvidePresenter(FavoriteActivityModule module, FavoritesRepository favoritesRepository, FavoritesInteractor favoritesInteractor, PaymentsInteractor paymentsInteractor, FavoriteView favoriteView) {
        return Preconditions.checkNotNull(module.provideFavoritePresenter(favoritesRepository, favoritesInteractor, paymentsInteractor, favoriteView), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FavoritePresenter get() {
        return provideInstance(this.module, this.clientProvider, this.storeProvider, this.settingsProvider, this.routerProvider);
    }
}
