/*
 * Backs a screen for editing one saved favorite order. It keeps the current OrderRequest, passes
 * each new value to the view, turns missing required fields into a localized message, and saves or
 * deletes through the interactor in coroutines on the view's scope. Marker colors are fetched once
 * and cached in colors. If the favorite has no marker color, a random color is given to it and
 * moved to the front of the list. Because setMarkerColors reads favorite, a favorite assigned
 * before colors load keeps its own color.
 */
package com.priravik.priravik.feature.template

import android.content.Context
import com.priravik.priravik.auth.FavoritesRepository
import com.priravik.priravik.domain.interactor.FavoritesInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.util.OrderParamsCreator
import com.xantaxi.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference
import java.util.Random

internal class FavoritePresenterImpl(
    val repository: FavoritesRepository,
    val favoritesInteractor: FavoritesInteractor,
    val paymentsInteractor: PaymentsInteractor,
    favoriteView: FavoriteView
) : Presenter<FavoriteView>(favoriteView.asReference(), favoriteView as CoroutineScope),
    FavoritePresenter {

    var colors: MutableList<String>? = null

    override var favorite: OrderRequest = OrderRequest()
        set(value) {
            field = value
            launch { view().onFavorite(value) }
        }
    override var isNew: Boolean = false

    override fun getFavorite(favoriteId: Int) {
        // An unknown id gives an empty OrderRequest, so the view always receives a value.
        favorite = repository.getFavorite(favoriteId) ?: OrderRequest()
    }

    override fun getPaymentMethodById(id: Int?): PaymentMethod? {
        return paymentsInteractor.getPaymentMethodById(id)
    }

    /**
     * Returns null when nothing is missing. With a blank name and an empty route, the
     * meeting-point check also fires, because the absent first point gives a null comment; that
     * makes three fields and the generic message.
     */
    override fun isFavoriteCorrect(context: Context): String? {
        val unfilledFields = ArrayList<String>()

        if (favorite.name.isNullOrBlank())
            unfilledFields.add(context.getString(R.string.title_favorite).toLowerCase())

        if (favorite.route.firstOrNull() == null) {
            unfilledFields.add(context.getString(R.string.Address).toLowerCase())
        }
        if (favorite.route.firstOrNull()?.comment.isNullOrBlank())
            unfilledFields.add(context.getString(R.string.meeting_point_hint).toLowerCase())

        // One or two missing fields are named in the message; three use a message without
        // arguments.
        return when (unfilledFields.size) {
            1 -> context.getString(R.string.specify_favorite_field_1, unfilledFields[0])
            2 -> context.getString(R.string.specify_favorite_field_2, unfilledFields[0], unfilledFields[1])
            3 -> context.getString(R.string.specify_favorite_field_3)
            else -> null
        }
    }

    override fun loadMarkerColors() {
        launch {
            // Only the first call reaches the interactor; a null result leaves the cache empty, so
            // the next call fetches again.
            if (colors == null) setMarkerColors(favoritesInteractor.getMarkerColors())
            colors?.let { view().showMarkers(it) }
        }
    }

    override fun getMarkerColors(): MutableList<String>? = colors

    override fun setMarkerColors(colors: MutableList<String>?) {
        this.colors = colors
        // A color already set on the favorite is kept.
        if (favorite.markerColor.isNullOrBlank()) {
            favorite.markerColor = pickRandomColorAndReplaceToFirstInArray()
        }
    }

    override fun pickRandomColor(): String? {
        // Gives null while colors are not loaded.
        return colors?.let {
            val index = Random().nextInt(it.size)
            return it[index]
        }
    }

    override fun replaceColorToFirst(color: String) {
        val colors = colors ?: return
        // A color absent from the list leaves it unchanged.
        val index = colors.indexOf(color).takeIf { it != -1 } ?: return
        val first = colors[0]
        // The found slot takes the first entry and index 0 takes the picked color; e.g.
        // ["a","b","c"] with "b" becomes ["b","a","c"].
        colors[index] = first
        colors[0] = color
    }

    override fun pickRandomColorAndReplaceToFirstInArray(): String? {
        val color = pickRandomColor()
        color?.let {
            replaceColorToFirst(color)
        }
        return color
    }

    override fun saveFavorite() {
        launch {
            // The favorite is converted by OrderParamsCreator before saving, and the interactor's
            // result goes to the view.
            view().onSaveFavorite(favoritesInteractor.saveFavorite(OrderParamsCreator.getParams(favorite)))
        }
    }

    override fun deleteFavorite() {
        launch {
            // Deletion sends a list holding only the current favorite's id.
            val ids = arrayListOf(favorite.id)
            view().onDeleteFavorite(favoritesInteractor.deleteFavorite(ids))
        }
    }
}
