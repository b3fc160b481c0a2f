/*
 * The presenter's replies to the favourite screen, which shows the favourite, builds the colour
 * row and closes after a successful save or delete.
 */
package com.priravik.priravik.feature.template

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.SuccessMessageResponse

interface FavoriteView : BaseView {
    fun onFavorite(favorite: OrderRequest)

    fun showMarkers(colors: List<String>)

    /**
     * A null response means the request failed.
     */
    fun onSaveFavorite(response: SuccessMessageResponse?)

    fun onDeleteFavorite(response: SuccessMessageResponse?)
}
