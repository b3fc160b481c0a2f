/*
 * Relays the view's tariff requests to the auth data repository. A single tariff is looked up by
 * id at once, and category lists are loaded in the view's coroutine scope.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.TariffClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class TariffsPresenterImpl(val authDataRepository: AuthDataRepository, tariffsView: TariffsView) :
        Presenter<TariffsView>(tariffsView.asReference(), tariffsView as CoroutineScope), TariffsPresenter {

    override fun getTariff(tariffClass: Int): TariffClass? {
        return authDataRepository.getTariffById(tariffClass)
    }

    override fun getTariffs(tariffCategory: Int) {
        launch {
            // A null result from the repository stays null, so the view gets null rather than an
            // empty list.
            view().onTariffs(authDataRepository.getTariffs(tariffCategory)?.toMutableList())
        }
    }
}
