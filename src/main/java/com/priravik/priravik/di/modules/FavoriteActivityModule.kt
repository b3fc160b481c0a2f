/*
 * Provides the favorite screen's view and presenter to Dagger, taking the view directly as a
 * FavoriteView so no cast is involved.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.auth.FavoritesRepository
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.feature.template.FavoritePresenter
import com.priravik.priravik.feature.template.FavoritePresenterImpl
import com.priravik.priravik.feature.template.FavoriteView
import dagger.Module
import dagger.Provides

@Module
class FavoriteActivityModule(private val favoriteActivity: FavoriteView) {

    @Provides
    fun provideFavoriteView(): FavoriteView = favoriteActivity

    /**
     * Unscoped, so each injection gets a new FavoritePresenterImpl; arguments go in constructor
     * order: repository, favorites interactor, payments interactor, then the view from
     * provideFavoriteView.
     */
    @Provides
    fun provideFavoritePresenter(
        repository: FavoritesRepository,
        favoritesInteractor: FavoritesInteractor,
        paymentsInteractor: PaymentsInteractor,
        view: FavoriteView
    ): FavoritePresenter = FavoritePresenterImpl(repository, favoritesInteractor, paymentsInteractor, view)
}
