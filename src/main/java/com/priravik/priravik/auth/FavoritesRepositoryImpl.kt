/*
 * Exposes saved order templates as favorites by passing every read and write straight to the cache
 * storage, keeping no state of its own.
 */
package com.priravik.priravik.auth

import com.priravik.priravik.model.OrderRequest

class FavoritesRepositoryImpl(private val localDataSource: CacheStorage) : FavoritesRepository {

    override fun getFavorites(): List<OrderRequest> = localDataSource.templates
    override fun getFavorite(favoriteId: Int) = localDataSource.getTemplateById(favoriteId)

    override fun saveFavorites(favorites: List<OrderRequest>) {
        localDataSource.setTemplates(favorites)
    }
}
