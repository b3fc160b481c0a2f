/*
 * Dagger module that builds the tariffs presenter from an AuthDataRepository taken from the graph
 * and the TariffsView handed to the constructor.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.feature.tariffs.TariffsPresenter
import com.priravik.priravik.feature.tariffs.TariffsPresenterImpl
import com.priravik.priravik.feature.tariffs.TariffsView
import dagger.Module
import dagger.Provides

@Module
class TariffsActivityModule(private val tariffsView: TariffsView) {

    /**
     * This method has no scope annotation, so Dagger calls it for each injection request and each
     * request gets a new presenter.
     */
    @Provides
    fun provideTariffsPresenter(
        authDataRepository: AuthDataRepository) : TariffsPresenter =
        TariffsPresenterImpl(authDataRepository, tariffsView)
}
