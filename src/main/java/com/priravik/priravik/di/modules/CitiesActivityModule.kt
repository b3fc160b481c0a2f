/*
 * Wires the cities screen for Dagger: the CitiesActivity passed in serves as CitiesView, and the
 * presenter is built from a CityInteractor plus that view.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.cities.CitiesPresenter
import com.priravik.priravik.feature.cities.CitiesPresenterImpl
import com.priravik.priravik.feature.cities.CitiesView
import dagger.Module
import dagger.Provides

@Module
class CitiesActivityModule(private val mainView: CitiesActivity) {

    /**
     * No cast is needed here because the compiler already accepts CitiesActivity as a CitiesView.
     */
    @Provides
    fun provideCitiesView(): CitiesView = mainView

    @Provides
    fun provideCitiesPresenter(
        interactor: CityInteractor,
        view: CitiesView
    ): CitiesPresenter = CitiesPresenterImpl(interactor, view)
}
