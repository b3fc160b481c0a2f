/*
 * Dagger module that supplies the About screen's presenter: each request builds a new, unscoped
 * AboutPresenterImpl around the graph's AuthInteractor.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.feature.about.AboutPresenter
import com.priravik.priravik.feature.about.AboutPresenterImpl
import dagger.Module
import dagger.Provides

@Module
class AboutActivityModule {
    @Provides
    fun provideAboutPresenter(authInteractor: AuthInteractor): AboutPresenter {
        return AboutPresenterImpl(authInteractor)
    }
}
