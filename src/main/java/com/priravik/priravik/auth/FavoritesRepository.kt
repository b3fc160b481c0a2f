package com.priravik.priravik.auth

import com.priravik.priravik.model.OrderRequest

/**
 * Favorite trips and addresses as stored locally.
 */
interface FavoritesRepository {

    fun getFavorites(): List<OrderRequest>

    /**
     * Nullable: callers must allow for an id with no favorite.
     */
    fun getFavorite(favoriteId: Int): OrderRequest?

    fun saveFavorites(favorites: List<OrderRequest>)
}
