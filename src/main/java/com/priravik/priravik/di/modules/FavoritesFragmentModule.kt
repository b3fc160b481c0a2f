/*
 * Binds the favorites fragment for Dagger: the FavoritesFragment given to the constructor is
 * returned as FavoritesView, and that view goes with favorites, auth and order interactors into a
 * FavoritesPresenterImpl.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.main.favorites.FavoritesFragment
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter
import com.priravik.priravik.feature.main.favorites.FavoritesPresenterImpl
import com.priravik.priravik.feature.main.favorites.FavoritesView
import dagger.Module
import dagger.Provides

@Module
class FavoritesFragmentModule(private val favoritesFragment: FavoritesFragment) {

    @Provides
    fun provideFavoritesView(): FavoritesView = favoritesFragment

    /**
     * No scope annotation, so Dagger calls this for each request and every injection site receives
     * its own presenter instance.
     */
    @Provides
    fun provideFavoritesPresenter(
        favoritesInteractor: FavoritesInteractor,
        authInteractor: AuthInteractor,
        orderInteractor: OrderInteractor,
        view: FavoritesView
    ): FavoritesPresenter = FavoritesPresenterImpl(favoritesInteractor, authInteractor, orderInteractor, view)
}
