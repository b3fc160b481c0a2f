package com.priravik.priravik.feature.main.favorites

interface FavoritesCallbacks {
    fun selectFavorite(id: Int)

    fun editFavorite(favoriteId: Int, favoriteType: Int)

    /**
     * idRes is the id of the chosen add action.
     */
    fun onAddClick(idRes: Int)
}
