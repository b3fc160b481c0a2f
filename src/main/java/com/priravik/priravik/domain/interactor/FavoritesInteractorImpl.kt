/*
 * Passes favorite-address and history calls straight to the server API, and adds two caches.
 * getFavorites refreshes the repository from the server only when forced, and always answers from
 * the repository. Marker colors are kept in memory once the server first returns a list.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.FavoritesRepository
import com.priravik.priravik.model.MapJsonRequest
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.model.OrderRequest

class FavoritesInteractorImpl(
    val serverApi: Api,
    var favoritesRepository: FavoritesRepository,
) : FavoritesInteractor {

    var markerColors: MutableList<String>? = null

    override suspend fun favoriteSetOrder(
        favoriteId: Int,
        targetFavoriteId: Int,
    ): Boolean {
        val response = serverApi.favoriteSetOrder(favoriteId, targetFavoriteId)
        // Compared with true because isSuccess() may be null, so a null response and a null or
        // false flag all give false.
        return (response != null) && (response.isSuccess() == true)
    }

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? {
        return serverApi.clearHistoryAddresses()
    }

    override suspend fun getFavorites(force: Boolean): List<OrderRequest> {
        if (force) {
            // A null server reply skips the save, so the stale repository list is still returned.
            serverApi.getFavorites()?.let(favoritesRepository::saveFavorites)
        }
        return favoritesRepository.getFavorites()
    }

    override fun getCachedFavorites(): List<OrderRequest> {
        return favoritesRepository.getFavorites()
    }

    override suspend fun saveFavorite(favorite: MapJsonRequest): SuccessMessageResponse? {
        return serverApi.saveFavorite(favorite)
    }

    override suspend fun getMarkerColors(): MutableList<String>? {
        // A null reply is not stored, so the next call asks the server again; later callers share
        // the same mutable list.
        return markerColors ?: serverApi.markerColors()?.also { markerColors = it }
    }

    override suspend fun deleteFavorite(ids: MutableList<Int>): SuccessMessageResponse? {
        return serverApi.deleteFavorites(ids)
    }

}
