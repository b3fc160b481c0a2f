/*
 * Dagger module that exposes the LoginActivity given to its constructor as LoginView. It then
 * builds the LoginPresenter from that view, plus the Api and AuthInteractor resolved from the
 * graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.login.LoginPresenter
import com.priravik.priravik.feature.login.LoginPresenterImpl
import com.priravik.priravik.feature.login.LoginView
import com.priravik.priravik.ui.activities.LoginActivity
import dagger.Module
import dagger.Provides

@Module
class LoginActivityModule(private val loginView: LoginActivity) {

    @Provides
    fun provideLoginView(): LoginView {
        return loginView
    }

    /**
     * The method has no scope annotation, so Dagger calls it again for every LoginPresenter
     * request and each request gets a new LoginPresenterImpl.
     */
    @Provides
    fun provideLoginPresenter(api: Api, authInteractor: AuthInteractor, view: LoginView): LoginPresenter {
        return LoginPresenterImpl(api, authInteractor, view)
    }

}
