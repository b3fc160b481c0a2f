/*
 * Passes the config request straight to AuthInteractor and returns its result unchanged, including
 * null.
 */
package com.priravik.priravik.feature.about

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.model.ConfigResponse

class AboutPresenterImpl(val authInteractor: AuthInteractor) : AboutPresenter {

    override fun getAuthData(): ConfigResponse? {
        return authInteractor.getAuthData()
    }

}
