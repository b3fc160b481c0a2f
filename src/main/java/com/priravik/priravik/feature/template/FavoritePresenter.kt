/*
 * Declares what a presenter exposes for one favorite OrderRequest: fetching it by id, checking it,
 * saving and deleting it, looking up a PaymentMethod by a nullable id, and loading, reading,
 * replacing and reordering a nullable list of marker color strings.
 */
package com.priravik.priravik.feature.template

import android.content.Context
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.OrderRequest

interface FavoritePresenter {

    var isNew: Boolean

    var favorite: OrderRequest

    fun saveFavorite()

    fun isFavoriteCorrect(context: Context): String?

    fun getPaymentMethodById(id: Int?): PaymentMethod?

    fun getFavorite(favoriteId: Int)

    fun deleteFavorite()

    fun loadMarkerColors()

    fun getMarkerColors(): MutableList<String>?

    fun setMarkerColors(colors: MutableList<String>?)

    fun pickRandomColor(): String?

    fun pickRandomColorAndReplaceToFirstInArray(): String?

    fun replaceColorToFirst(color: String)

}
