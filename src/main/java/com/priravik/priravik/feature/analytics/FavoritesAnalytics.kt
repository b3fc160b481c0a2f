/*
 * Declares the hooks of the favourites screens. favoriteType is passed through as an Int, and the
 * st argument of onDelete is sent unchanged under the key st.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.PaymentMethod

/**
 * Analytics of the favourites tab (list, add button, history) and of the favourite edit screen.
 */
interface FavoritesAnalytics {

    fun onAddButtonOpened()

    /**
     * True stands for a single-address favourite and false for a route, as the type param shows.
     */
    fun onAddActionSelected(address: Boolean)

    fun onFavoriteClick(favoriteType: Int)

    fun onFavoriteEdit(favoriteType: Int)

    fun onShortcutCreated()

    fun onClearHistoryClick()

    fun onClearHistoryConfirmed()

    fun onShow(template: OrderRequest?, paymentMethod: PaymentMethod?)

    fun onDeleteClick()

    fun onColorChange()

    fun onAddressClick(points: List<Address?>, position: Int)

    fun onPointRemove()

    fun onPointsMove()

    fun onSave()

    fun onDelete(st: String)
}
