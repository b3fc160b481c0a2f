/*
 * Declares the favourites operations: reading saved order templates with or without a forced
 * refresh, reading a cached list, reordering, saving and deleting favourites, clearing address
 * history, and fetching marker colours.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.model.MapJsonRequest

interface FavoritesInteractor {
    suspend fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int): Boolean
    suspend fun clearHistoryAddresses(): SuccessMessageResponse?
    suspend fun getFavorites(force: Boolean): List<OrderRequest>
    fun getCachedFavorites(): List<OrderRequest>
    suspend fun saveFavorite(favorite: MapJsonRequest): SuccessMessageResponse?
    suspend fun getMarkerColors(): MutableList<String>?
    suspend fun deleteFavorite(ids: MutableList<Int>): SuccessMessageResponse?
}
