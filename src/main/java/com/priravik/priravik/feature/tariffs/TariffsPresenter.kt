package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.model.TariffClass

interface TariffsPresenter {
    /**
     * Answers directly, unlike getTariffs, which answers through the view.
     */
    fun getTariff(tariffClass: Int): TariffClass?

    /**
     * The tariffs reach the view through onTariffs.
     */
    fun getTariffs(tariffCategory: Int)
}
