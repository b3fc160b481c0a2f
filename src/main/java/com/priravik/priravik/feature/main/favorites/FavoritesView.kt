package com.priravik.priravik.feature.main.favorites

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.SuccessMessageResponse

interface FavoritesView : BaseView {
    fun onFavorites(favorites: List<OrderRequest>)

    fun onClearedHistoryAddresses(response: SuccessMessageResponse)

    /**
     * Paired with unlockDragAndDrop.
     */
    fun lockDragAndDrop()

    fun unlockDragAndDrop()

    /**
     * Takes back the last drag when the new order could not be saved.
     */
    fun cancelLastDrag()
}
