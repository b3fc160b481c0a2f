/*
 * Fetches countries in a coroutine launched in the view's own scope and passes them to the view.
 * It then picks which country to preselect. The loading panel is hidden after either branch
 * finishes.
 */
package com.priravik.priravik.feature.cities

import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.Country
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class CitiesPresenterImpl(val cityInteractor: CityInteractor,
                          citiesView: CitiesView) :
        Presenter<CitiesView>(citiesView.asReference(), citiesView as CoroutineScope), CitiesPresenter {

    override fun showCountries() {
        launch {
            view().showLoading()

            val countries = cityInteractor.getCountries()
            // A null list is reported as an error with no cause, and no country is selected.
            if (countries == null) {
                view().onError(null)
            } else {
                view().onCountries(countries as MutableList<Country>)

                val currentCity = cityInteractor.getCountryByMCC()
                // If getCountryByMCC gives no country, a one-entry list such as [A] selects A
                // directly, while two or more entries open the list for the user.
                if (currentCity == null) {
                    if (countries.size == 1) {
                        view().selectCountry(countries[0], true)
                    } else {
                        view().showCountriesList()
                    }
                } else {
                    view().selectCountry(currentCity, true)
                }
            }

            view().hideLoadingPanel()
        }
    }
}
