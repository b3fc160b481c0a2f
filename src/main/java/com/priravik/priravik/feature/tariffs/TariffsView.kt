/*
 * Callback a tariffs screen implements to receive tariff categories, which may be null.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.TariffCategory

interface TariffsView : BaseView {
    fun onTariffs(tariffs: MutableList<TariffCategory>?)
}
