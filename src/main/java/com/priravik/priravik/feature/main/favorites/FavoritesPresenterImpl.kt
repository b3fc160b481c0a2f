/*
 * Connects the favorites screen to the favorites, auth and order interactors, running each request
 * as a coroutine and reporting results back through the view, which is held through asReference.
 * Favorites are only loaded or returned once the auth interactor reports a suggested city.
 * Reordering locks drag and drop around the server call, rolls back the drag on failure and
 * reloads the list on success.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.OrderRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

/**
 * The view itself must implement CoroutineScope, since the cast throws otherwise, and every launch
 * below runs in that scope.
 */
class FavoritesPresenterImpl(
    val favoritesInteractor: FavoritesInteractor,
    val authInteractor: AuthInteractor,
    val orderInteractor: OrderInteractor,
    favoritesView: FavoritesView
) : Presenter<FavoritesView>(favoritesView.asReference(), favoritesView as CoroutineScope), FavoritesPresenter {

    override fun getCachedFavorites(): List<OrderRequest> {
        return if (!authInteractor.hasSuggestedCity()) ArrayList() else favoritesInteractor.getCachedFavorites()
    }

    override fun updateFavorites(delayMillis: Long) {
        launch(Dispatchers.Main) {
            if (!authInteractor.hasSuggestedCity()) return@launch
            delay(delayMillis)
            val favorites = favoritesInteractor.getFavorites(true)
            launch(Dispatchers.Main) {
                view().onFavorites(favorites)
            }
        }
    }

    override fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int, favorites: MutableList<OrderRequest>) {
        launch {
            view().lockDragAndDrop()
            val error = !favoritesInteractor.favoriteSetOrder(favoriteId, targetFavoriteId)
            if (error) view().cancelLastDrag()
            view().unlockDragAndDrop()
            // reload with the interface's default delay
            if (!error) updateFavorites()
        }
    }

    override fun clearHistoryAddresses() {
        launch {
            val resp = favoritesInteractor.clearHistoryAddresses()
            // A null response is treated the same as an unsuccessful one.
            if (resp == null || !resp.isSuccess()) {
                view().onError(null)
            } else {
                view().onClearedHistoryAddresses(resp)
            }
        }
    }

    /**
     * The returned Job lets the caller wait for or cancel the order creation.
     */
    override fun selectFavorite(favoriteId: Int): Job = launch {
        orderInteractor.createOrderFromFavorite(favoriteId)
    }

}
