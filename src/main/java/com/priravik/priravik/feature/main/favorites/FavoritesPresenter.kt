/*
 * Declares the favourites presenter: cached and refreshed favourites, reordering, clearing history
 * addresses and selecting one.
 */
package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.model.OrderRequest
import kotlinx.coroutines.Job

interface FavoritesPresenter {
    fun getCachedFavorites(): List<OrderRequest>

    fun updateFavorites(delayMillis: Long = 0L)

    fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int, favorites: MutableList<OrderRequest>)

    fun clearHistoryAddresses()

    /**
     * The caller can join or cancel the returned Job.
     */
    fun selectFavorite(favoriteId: Int): Job
}
